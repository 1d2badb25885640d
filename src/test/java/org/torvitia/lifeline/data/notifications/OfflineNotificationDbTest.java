/*
 * Checks the notification database on Robolectric's application context: a helper opens the file
 * by name, the test writes through the DAO, closes, reopens the same file and reads back, then
 * empties it. Each open builds a new database object over the one shared file, so rows read after
 * the reopen come from what was written to disk.
 */
package org.torvitia.lifeline.data.notifications;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import androidx.room.Room;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The notification database opens, keeps one state per page, and reopens the same file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OfflineNotificationDbTest {
    /**
     * Allowing main-thread queries lets the DAO calls run directly on the test thread.
     */
    private static OfflineNotificationDb open(Context context) {
        return Room.databaseBuilder(context, OfflineNotificationDb.class, "notification").allowMainThreadQueries().build();
    }

    @Test
    public void storedStateReadsBackAfterReopen() {
        Context context = RuntimeEnvironment.getApplication();
        OfflineNotificationDb db = open(context);
        db.getOfflineNotificationDao().upsert(new OfflineNotificationState(7, false, true, "2024-01-02T03:04:05"));
        // The same page id 7 is written again, so the single row left holds the second write's
        // flags and null time.
        db.getOfflineNotificationDao().upsert(new OfflineNotificationState(7, true, true, null));
        db.close();

        db = open(context);
        List<OfflineNotificationState> all = db.getOfflineNotificationDao().getAll();
        assertEquals(List.of(new OfflineNotificationState(7, true, true, null)), all);
        // clearAllTables removes the rows from the file, so a later test that opens the same name
        // starts empty.
        db.clearAllTables();
        assertEquals(0, db.getOfflineNotificationDao().getAll().size());
        db.close();
    }
}
