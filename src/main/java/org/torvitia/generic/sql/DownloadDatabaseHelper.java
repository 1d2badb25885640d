/*
 * Opens the downloads.db SQLite file at schema version 1 through SQLiteOpenHelper, which calls
 * onCreate when the file is new and onUpgrade when DATABASE_VERSION is raised; both hand off to
 * DownloadsTable.
 */
package org.torvitia.generic.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DownloadDatabaseHelper extends SQLiteOpenHelper
{
	public static String DATABASE_NAME = "downloads.db";
	public static int DATABASE_VERSION = 1;

	public DownloadDatabaseHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		DownloadsTable.onCreate(db);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		DownloadsTable.onUpgrade(db, oldVersion, newVersion);
	}
}
