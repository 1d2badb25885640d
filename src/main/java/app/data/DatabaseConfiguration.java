/*
 * Holds the settings a Room database is opened with and decides whether a version change needs a
 * migration. isMigrationRequired reads only the requireMigration and allowDestructiveMigration
 * flags stored by the constructor.
 */
package app.data;

import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;

import android.annotation.SuppressLint;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class DatabaseConfiguration {

    //The factory to use to access the database.
    public final SupportSQLiteOpenHelper.Factory openHelperFactory;
    public final Context context;

    //The name of the database file.
    public final String name;
    public final RoomDatabase.MigrationContainer migrationContainer;

    public final List<Migration> migrations;

    //True indicates that a downgrade does not require a migration.
    public final boolean allowDestructiveMigration;
    public final boolean requireMigration;
    public final List<Object> typeConverters;

    @SuppressLint({"LambdaLast"})
    public DatabaseConfiguration(
            final Context context,
            final String name,
            final SupportSQLiteOpenHelper.Factory openHelperFactory,
            final RoomDatabase.MigrationContainer migrationContainer,
            final ArrayList migrations,
            final boolean allowMainThreadQueries,
            final RoomDatabase.JournalMode journalMode,
            final Executor queryExecutor,
            final Executor transactionExecutor,
            final boolean requireMigration,
            final boolean allowDestructiveMigration) {
        this.openHelperFactory = openHelperFactory;
        this.context = context;
        this.name = name;
        this.migrationContainer = migrationContainer;
        // The caller's list is assigned directly, so later changes to that list show through
        // migrations.
        this.migrations = migrations;
        this.requireMigration = requireMigration;
        this.allowDestructiveMigration = allowDestructiveMigration;
        // Always an immutable empty list, whatever the caller passes, so adding to it throws
        // UnsupportedOperationException.
        this.typeConverters = Collections.emptyList();
    }

    // Whether a migration is required when moving from oldVersion to newVersion.
    public final boolean isMigrationRequired(final int oldVersion, final int newVersion) {
        final boolean isDowngrade = oldVersion > newVersion;
        // A migration is needed only when requireMigration is set, unless the change is a
        // downgrade and destructive migration is allowed. For example, going from 5 to 3 with
        // allowDestructiveMigration true gives false. Going from 3 to 5 with requireMigration true
        // gives true. With requireMigration false the result is false for any pair of versions.
        return !(isDowngrade && allowDestructiveMigration) && requireMigration;
    }
}
