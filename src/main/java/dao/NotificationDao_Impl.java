/*
 * Implements NotificationDao by hand on Room's runtime classes. upsert writes one row inside a
 * transaction through an insert-or-replace adapter. getAll reads every row through a cursor and
 * maps the columns by name into OfflineNotificationState objects.
 */
package dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.torvitia.lifeline.data.notifications.OfflineNotificationState;

/**
 * Data access for OfflineNotificationState rows, in the style of the other hand-written DAOs.
 */
public final class NotificationDao_Impl implements NotificationDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<OfflineNotificationState> insertionAdapter;

    public NotificationDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<OfflineNotificationState>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a row whose key clashes with a stored one take the new values
                // instead of failing.
                return "INSERT OR REPLACE INTO `OfflineNotificationState` (`pageId`,`wasFired`,`wasScheduled`,`timeStamp`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, OfflineNotificationState value) {
                // Placeholders follow the column list above, and the booleans are stored as 1 or
                // 0.
                statement.bindLong(1, value.getPageId());
                statement.bindLong(2, value.getWasFired() ? 1 : 0);
                statement.bindLong(3, value.getWasScheduled() ? 1 : 0);
                // A null timeStamp is written as SQL NULL, so getAll can read it back as null.
                if (value.getTimeStamp() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getTimeStamp());
                }
            }
        };
    }

    @Override
    public void upsert(OfflineNotificationState state) {
        database.assertNotSuspendingTransaction();
        // If insert throws, setTransactionSuccessful is skipped, so endTransaction rolls the write
        // back.
        database.beginTransaction();
        try {
            insertionAdapter.insert(state);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<OfflineNotificationState> getAll() {
        // The query has no bind arguments, and release below hands the acquired query back.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM OfflineNotificationState", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = database.query(statement);
        try {
            // Columns are found by name, so their order in the table does not matter. A missing
            // column throws before any row is read.
            int pageIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pageId");
            int wasFiredIndex = CursorUtil.getColumnIndexOrThrow(cursor, "wasFired");
            int wasScheduledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "wasScheduled");
            int timeStampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timeStamp");
            List<OfflineNotificationState> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Any nonzero integer reads back as true; for example, a stored 1 in wasFired
                // gives true and 0 gives false.
                result.add(new OfflineNotificationState(cursor.getInt(pageIdIndex), cursor.getInt(wasFiredIndex) != 0,
                        cursor.getInt(wasScheduledIndex) != 0, cursor.isNull(timeStampIndex) ? null : cursor.getString(timeStampIndex)));
            }
            return result;
        } finally {
            // This runs on both return and exception, so the cursor and the query are always
            // freed.
            cursor.close();
            statement.release();
        }
    }
}
