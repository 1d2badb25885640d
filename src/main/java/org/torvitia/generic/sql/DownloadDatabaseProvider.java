/*
 * Keeps download records in one shared SQLite connection and offers static reads, an upsert and
 * deletes over them. Every public entry point calls openDatabase first, so callers never open the
 * connection themselves. Rows have no key column; a record is identified by its url plus dest
 * pair, which insertDownload uses to choose between insert and update. Each write stamps modified
 * with CURRENT_TIMESTAMP, and the FIFO and LIFO orders sort on that stamp. StreamUtils calls
 * insertDownload to save progress when a stream copy fails.
 */
package org.torvitia.generic.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

import org.torvitia.generic.downloader.Download;
import org.torvitia.generic.downloader.DownloadOrder;

public class DownloadDatabaseProvider
{
	/**
	 * Shared static connection, created lazily by openDatabase and reused by all methods until it
	 * is found closed.
	 */
	public static SQLiteDatabase db;

	public static boolean clearDownloads(Context context)
	{
		ArrayList<Download> downloads;

		openDatabase(context);

		// An empty where clause with NONE order lists every row, so each destination file is
		// removed before its row.
		downloads = getDownloads(context, "", null, DownloadOrder.NONE);
		for (Download download : downloads) {
			if (download.dest != null) {
				File file = new File(download.dest);
				if (file.exists()) file.delete();
			}
		}

		// SQLiteDatabase.delete adds no WHERE clause for an empty string, so every row is removed;
		// the result is true only if at least one row existed.
		return db.delete(DownloadsTable.TABLE_DOWNLOADS, "", new String[]
			{}) > 0;
	}

	public static boolean clearInfobaseFiles(Context context)
	{
		openDatabase(context);

		// LIKE with a leading % matches ids ending in infobase; SQLite LIKE ignores ASCII case.
		// Unlike clearDownloads, the files on disk are left in place.
		return db.delete(DownloadsTable.TABLE_DOWNLOADS, DownloadsTable.COLUMN_ID + " LIKE ?", new String[]
			{ "%infobase" }) > 0;
	}

	public static boolean clearJumpFiles(Context context)
	{
		openDatabase(context);

		return db.delete(DownloadsTable.TABLE_DOWNLOADS, DownloadsTable.COLUMN_ID + " LIKE ?", new String[]
			{ "%jumpfile" }) > 0;
	}

	public static ArrayList<Download> getCompletedDownloadsOrdered(Context context, DownloadOrder order)
	{
		return getDownloads(context, DownloadsTable.COLUMN_STATUS + "=?", new String[]
		{ "SUCCESS" }, order);
	}

	public static ArrayList<Download> getCompletedDownloadsUnordered(Context context)
	{
		return getDownloads(context, DownloadsTable.COLUMN_STATUS + "=?", new String[]
		{ "SUCCESS" }, DownloadOrder.NONE);
	}

	public static Download getDownload(Context context, String url, String dest)
	{
		// Exact match on both url and dest, the same pair insertDownload uses to identify a
		// record; null if no row matches.
		return getDownload(context, DownloadsTable.COLUMN_URL + "=? AND " + DownloadsTable.COLUMN_DEST + "=?", new String[]
		{ url, dest });
	}

	public static Download getDownloadById(Context context, String id)
	{
		return getDownload(context, DownloadsTable.COLUMN_ID + "=?", new String[]
			{ id });
	}

	/**
	 * Reads the row the cursor is currently on, so the caller must have moved it onto a row first.
	 */
	public static Download getDownloadFromCursor(Cursor cursor)
	{
		Download download = new Download();

		download.id = cursor.getString(cursor.getColumnIndex(DownloadsTable.COLUMN_ID));
		download.title = cursor.getString(cursor.getColumnIndex(DownloadsTable.COLUMN_TITLE));
		download.url = cursor.getString(cursor.getColumnIndex(DownloadsTable.COLUMN_URL));
		download.dest = cursor.getString(cursor.getColumnIndex(DownloadsTable.COLUMN_DEST));
		download.stored = cursor.getLong(cursor.getColumnIndex(DownloadsTable.COLUMN_STORED));
		download.size = cursor.getLong(cursor.getColumnIndex(DownloadsTable.COLUMN_SIZE));
		download.status = cursor.getString(cursor.getColumnIndex(DownloadsTable.COLUMN_STATUS));
		download.extra_status = cursor.getString(cursor.getColumnIndex(DownloadsTable.COLUMN_EXTRA_STATUS));

		return download;
	}

	public static ArrayList<Download> getDownloads(Context context, String where, String[] args)
	{
		return getDownloads(context, where, args, DownloadOrder.NONE);
	}

	public static ArrayList<Download> getPendingDownloads(Context context)
	{
		// Pending rows come back oldest stamp first, so the record saved longest ago leads the
		// queue.
		return getDownloads(context, DownloadsTable.COLUMN_STATUS + "=?", new String[]
		{ "PENDING" }, DownloadOrder.FIFO);
	}

	public static ArrayList<Download> getPendingDownloadsOrdered(Context context, DownloadOrder order)
	{
		return getDownloads(context, DownloadsTable.COLUMN_STATUS + "=?", new String[]
		{ "PENDING" }, order);
	}

	public static ArrayList<Download> getPendingDownloadsUnordered(Context context)
	{
		return getDownloads(context, DownloadsTable.COLUMN_STATUS + "=?", new String[]
		{ "PENDING" }, DownloadOrder.NONE);
	}

	public static ArrayList<Download> getPendingInstallsOrdered(Context context, DownloadOrder order)
	{
		// Matches finished downloads whose extra_status marks them as still being installed.
		return getDownloads(context, DownloadsTable.COLUMN_STATUS + "=? AND " + DownloadsTable.COLUMN_EXTRA_STATUS + "=?", new String[]
		{ "SUCCESS", "INSTALLING" }, order);
	}

	public static ArrayList<Download> getPendingInstallsUnordered(Context context)
	{
		return getDownloads(context, DownloadsTable.COLUMN_STATUS + "=? AND " + DownloadsTable.COLUMN_EXTRA_STATUS + "=?", new String[]
		{ "SUCCESS", "INSTALLING" }, DownloadOrder.NONE);
	}

	public static boolean insertDownload(Context context, Download download)
	{
		if (download != null) {
			openDatabase(context);

			// Looks up the existing record by url and dest to decide between insert and update.
			Cursor cursor = db.rawQuery("SELECT * FROM " + DownloadsTable.TABLE_DOWNLOADS + " WHERE " + DownloadsTable.COLUMN_URL + "=? AND "
					+ DownloadsTable.COLUMN_DEST + "=?", new String[]
			{ download.url, download.dest });

			// A fresh cursor reports isAfterLast only when it holds no rows, so this branch
			// inserts a new record.
			if (cursor.isAfterLast()) {
				// The numeric fields are passed as strings; the integer column affinity stores
				// them back as numbers, so 1024 is saved as the integer 1024.
				db.execSQL("INSERT INTO " + DownloadsTable.TABLE_DOWNLOADS + " (" + DownloadsTable.COLUMN_ID + ", " + DownloadsTable.COLUMN_TITLE
						+ ", " + DownloadsTable.COLUMN_URL + ", " + DownloadsTable.COLUMN_DEST + ", " + DownloadsTable.COLUMN_STORED + ", " + DownloadsTable.COLUMN_SIZE
						+ ", " + DownloadsTable.COLUMN_MODIFIED + ", " + DownloadsTable.COLUMN_STATUS + ", " + DownloadsTable.COLUMN_EXTRA_STATUS + ") VALUES ("
						+ "?, " + "?, " + "?, " + "?, " + "?, " + "?, " + "CURRENT_TIMESTAMP, " + "?, " + "?" + ");", new String[]
				{ download.id, download.title, download.url, download.dest, Long.toString(download.stored), Long.toString(download.size), download.status,
						download.extra_status });

				cursor.close();
				return true;
			}
			else if (cursor.moveToNext()) {
				// Re-stamping modified moves an updated record to the back of FIFO order and to
				// the front of LIFO order.
				db.execSQL("UPDATE " + DownloadsTable.TABLE_DOWNLOADS + " SET " + DownloadsTable.COLUMN_ID + "=?, " + DownloadsTable.COLUMN_TITLE + "=?, "
						+ DownloadsTable.COLUMN_STORED + "=?, " + DownloadsTable.COLUMN_SIZE + "=?, " + DownloadsTable.COLUMN_MODIFIED + "=CURRENT_TIMESTAMP, "
						+ DownloadsTable.COLUMN_STATUS + "=?, " + DownloadsTable.COLUMN_EXTRA_STATUS + "=? " + "WHERE " + DownloadsTable.COLUMN_URL + "=? AND "
						+ DownloadsTable.COLUMN_DEST + "=?" + ";", new String[]
				{ download.id, download.title, Long.toString(download.stored), Long.toString(download.size), download.status, download.extra_status, download.url,
						download.dest });

				cursor.close();
				return true;
			}
			else {
				cursor.close();
				return false;
			}
		}

		return false;
	}

	// Open or create the database for storing download data
	public static void openDatabase(Context context)
	{
		// Reopens only when there is no connection yet or it was closed, so repeated calls are
		// cheap.
		if ((db == null) || (!db.isOpen())) {
			db = new DownloadDatabaseHelper(context).getWritableDatabase();
		}

	}

	public static boolean removeDownload(Context context, String url, String dest)
	{
		openDatabase(context);
		// Removes only the row; the file at dest is not deleted. True if at least one row matched.
		return db.delete(DownloadsTable.TABLE_DOWNLOADS, DownloadsTable.COLUMN_URL + "=? AND " + DownloadsTable.COLUMN_DEST + "=?", new String[]
		{ url, dest }) > 0;
	}

	/**
	 * Returns the first matching row or null. where must not be empty, because WHERE is always
	 * appended.
	 */
	public static Download getDownload(Context context, String where, String[] args)
	{

		Download download = null;
		openDatabase(context);
		Cursor cursor = db.rawQuery("SELECT * FROM " + DownloadsTable.TABLE_DOWNLOADS + " WHERE " + where, args);
		if (cursor.moveToNext()) {
			download = getDownloadFromCursor(cursor);
		}
		cursor.close();
		return download;
	}

	/**
	 * Method used by the other selectors to get data from the
	 * database given a WHERE clause
	 * 
	 * @param context
	 *            a context
	 * 
	 * @param where
	 *            the parameterized WHERE clause
	 * @param args
	 *            the parameters for the WHERE clause
	 * @return the results
	 */
	public static ArrayList<Download> getDownloads(Context context, String where, String[] args, DownloadOrder order)
	{
		ArrayList<Download> downloads;
		Download download;

		downloads = new ArrayList<Download>();

		openDatabase(context);

		String sql = "SELECT * FROM " + DownloadsTable.TABLE_DOWNLOADS;
		// A null or empty where selects all rows; args must then have no placeholders to fill.
		if (where != null && where.length() > 0)
		{
			sql = sql.concat(" WHERE ").concat(where);
		}
		// datetime() sorts on the stored CURRENT_TIMESTAMP text, earlier stamps first for FIFO;
		// NONE or null adds no ORDER BY, so row order is left to SQLite.
		if (order != null && order == DownloadOrder.FIFO)
		{
			sql = sql.concat(" ORDER BY datetime (" + DownloadsTable.COLUMN_MODIFIED + ") ASC");
		}
		else if (order != null && order == DownloadOrder.LIFO)
		{
			sql = sql.concat(" ORDER BY datetime (" + DownloadsTable.COLUMN_MODIFIED + ") DESC");
		}


		Cursor cursor = db.rawQuery(sql, args);

		while (cursor.moveToNext())
		{
			download = getDownloadFromCursor(cursor);
			downloads.add(download);
		}

		cursor.close();
		return downloads;
	}
}
