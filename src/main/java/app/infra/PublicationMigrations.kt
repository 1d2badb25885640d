/*
 * Holds Room schema migrations that take the database from version 1 to 7, one object per step.
 * When registered with the database builder, Room runs the needed steps in version order, so each
 * body assumes the tables its predecessor left. Every step adds tables, indexes or defaulted
 * columns, except the 4 to 5 step, which rebuilds JournalEntry to widen its primary key. The SQL
 * must match the entity definitions exactly, because Room checks the resulting schema after
 * migrating.
 */
package app.infra

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object PublicationMigrations {
    /**
     * Version 1 to 2 adds one resume point per collection page, because collectionPageId is the
     * primary key.
     */
    internal val MIGRATION_1: Migration =
        object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "CREATE TABLE CollectionResumePoint"
                            + " (collectionPageId integer primary key not null,"
                            + "childResumePosition integer not null,"
                            + "childPageId integer not null);"
                )
            }
        }

    /**
     * Version 2 to 3 adds the Collection, ChildrenItem and Content tables and marks Publication
     * rows as collection items or not.
     */
    internal val MIGRATION_2: Migration =
        object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "CREATE TABLE Collection"
                            + " (pageid integer primary key not null,"
                            + "title text not null,"
                            + "categoryid integer not null,"
                            + "publishdate text not null,"
                            + "expiredate text not null,"
                            + "lifelineType integer not null,"
                            + "uselocaltime integer not null,"
                            + "masterPageid integer not null);"
                )

                // Each child row points at a Collection through parentId. When SQLite foreign keys
                // are enforced, deleting a collection deletes its children through the cascade.
                database.execSQL(
                    "CREATE TABLE ChildrenItem"
                            + " (childid integer primary key not null,"
                            + "parentId integer not null,"
                            + "FOREIGN KEY(parentId) REFERENCES Collection(pageid) ON DELETE CASCADE);"
                )

                // The index on the foreign key column carries the name Room expects. IF NOT EXISTS
                // makes running the step again harmless.
                database.execSQL("CREATE INDEX IF NOT EXISTS index_ChildrenItem_parentId ON ChildrenItem(parentId)")

                // Content shares its key with Publication, so each Content row belongs to one
                // publication and is removed with it by the cascade. Only pageid is required, and
                // all other columns are nullable.
                database.execSQL(
                    "CREATE TABLE Content"
                            + " (pageid integer primary key not null,"
                            + "title text,"
                            + "tapeDate text,"
                            + "quoteText text,"
                            + "scripture text,"
                            + "scriptureText text,"
                            + "quoteFile text,"
                            + "summary text,"
                            + "textContents text,"
                            + "contents text,"
                            + "contentUrl text,"
                            + "publishdate text,"
                            + "FOREIGN KEY(pageid) REFERENCES Publication(pageid) ON DELETE CASCADE);"
                )

                database.execSQL("CREATE INDEX IF NOT EXISTS index_Content_pageid ON Content(pageid)")

                // The default is required because SQLite cannot add a not-null column without one.
                // Existing publications get collectionItem 0.
                database.execSQL("ALTER TABLE Publication ADD COLUMN collectionItem integer not null default 0")
            }
        }

    /**
     * Version 3 to 4 adds the RadioTape and JournalEntry tables and two Content columns.
     */
    internal val MIGRATION_3: Migration =
        object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // A tape is keyed by language and start time, so two rows for one language cannot
                // share a utc_start_time.
                database.execSQL(
                    "CREATE TABLE RadioTape " +
                            "(language_id text not null," +
                            "product_identity_id integer not null," +
                            "order_id integer not null," +
                            "product_id text not null," +
                            "product_milliseconds integer not null," +
                            "product_title text not null," +
                            "product_version text not null," +
                            "url_download text not null," +
                            "url_stream text not null," +
                            "utc_end_time text not null," +
                            "utc_start_time text not null," +
                            "PRIMARY KEY(language_id, utc_start_time" + "))"
                )

                // Both new columns default to 0, so existing Content rows satisfy the not-null
                // rule.
                database.execSQL("ALTER TABLE Content ADD COLUMN onThisDayPlus integer not null default 0")

                database.execSQL("ALTER TABLE Content ADD COLUMN sortOrder integer not null default 0")

                // Keyed by calendar date alone, so this version allows one journal entry per day.
                database.execSQL(
                    "CREATE TABLE JournalEntry " +
                            "(day integer not null," +
                            "month integer not null," +
                            "year integer not null," +
                            "note text not null," +
                            "is_synced integer not null," +
                            "PRIMARY KEY(day, month, year" + "))"
                )
            }
        }

    /**
     * Version 4 to 5 adds user_guid_hash to the JournalEntry key. SQLite cannot change a primary
     * key in place, so the table is copied, filled, dropped and renamed.
     */
    internal val MIGRATION_4: Migration =
        object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "CREATE TABLE JournalEntryCopy " +
                            "(day integer not null," +
                            "month integer not null," +
                            "year integer not null," +
                            "note text not null," +
                            "user_guid_hash text not null default \'\'," +
                            "is_synced integer not null," +
                            "PRIMARY KEY(day, month, year, user_guid_hash" + "))"
                )

                // Copied rows omit user_guid_hash and take the column default. An old entry keyed
                // (5, 3, 2020) stays unique because the old keys were already unique by date.
                database.execSQL(
                    "INSERT INTO JournalEntryCopy (day, month, year, note, is_synced) " +
                            " SELECT day, month, year, note, is_synced FROM JournalEntry;"
                )

                // The drop must follow the copy, or the rows are lost. The rename must follow the
                // drop, or the name is still taken.
                database.execSQL("DROP TABLE JournalEntry;")

                database.execSQL("ALTER TABLE JournalEntryCopy RENAME TO JournalEntry;")
            }
        }

    /**
     * Version 5 to 6 gives existing tapes ListingType 1.
     */
    internal val MIGRATION_5: Migration =
        object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE RadioTape " +
                        "ADD COLUMN ListingType integer not null default 1")
            }
        }

    /**
     * Version 6 to 7 gives existing tapes a SermonStartOffsetMs of 0.
     */
    internal val MIGRATION_6: Migration =
        object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE RadioTape " +
                        "ADD COLUMN SermonStartOffsetMs integer not null default 0")
            }
        }
}
