/*
 * Opens the Room database PublicationDb under a plain Application and calls its DAOs directly on
 * the main thread. open builds the database named publication with six migrations, and tape fills
 * a RadioTape with fixed values apart from start time, language and title. The DAO tests check
 * which fields act as keys on insert, what reads filter out and what deletion removes. The
 * migration test rewrites an opened database into older-shaped tables at version 4 and reopens it,
 * expecting the migrations to keep the rows.
 */
package org.torvitia.lifeline.data.dal

import android.app.Application
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import app.infra.PublicationMigrations
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.torvitia.lifeline.data.CountHolder
import org.torvitia.lifeline.data.generated.JournalEntry
import org.torvitia.lifeline.data.generated.MobileAnalyticRating
import org.torvitia.lifeline.data.generated.RadioTape

/** The publication database opens, its DAOs keep what they store, and a version 4 file migrates with its rows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PublicationDbTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * allowMainThreadQueries lets the tests call DAO methods synchronously, where Room would
     * otherwise throw. The migrations let Room upgrade a file with a lower version instead of
     * failing on it.
     */
    private fun open(): PublicationDb = Room.databaseBuilder(context, PublicationDb::class.java, "publication")
        .allowMainThreadQueries()
        .addMigrations(PublicationMigrations.MIGRATION_1, PublicationMigrations.MIGRATION_2, PublicationMigrations.MIGRATION_3,
            PublicationMigrations.MIGRATION_4, PublicationMigrations.MIGRATION_5, PublicationMigrations.MIGRATION_6)
        .build()

    /**
     * The constructor is positional: title is the sixth argument and start the eleventh.
     */
    private fun tape(start: String, language: String = "ENG", title: String = "Tape") =
        RadioTape(language, 1, "65-0725M", 7, 1000, title, "1", "d", "s", "end", start, 1, 0)

    @Test
    fun journalEntriesUpsertByDateAndUser() {
        val dao = open().journalDao
        // All three inserts share day 3, month 4 and year 2024; the second replaces the first
        // because date and user match, while user v's entry stays separate.
        dao.insert(JournalEntry(3, 4, "first", 2024, false, "u"))
        dao.insert(JournalEntry(3, 4, "second", 2024, false, "u"))
        dao.insert(JournalEntry(3, 4, "other user", 2024, false, "v"))
        // createEntry takes year, month, user and day, here 2024, 4, u, 3, an order unlike the
        // entity's constructor; a year with no entry returns null.
        assertEquals("second", dao.createEntry(2024, 4, "u", 3).note)
        // getByKey lists only user u's entries, so neither the replaced note nor user v's entry
        // appears.
        assertEquals(listOf("second"), dao.getByKey("u").map { it.note })
        assertNull(dao.createEntry(2023, 4, "u", 3))
        dao.deleteAll()
        assertEquals(0, dao.all.size)
    }

    @Test
    fun radioTapesUpsertAndStaleOnesAreDropped() {
        val dao = open().radioTapeDao
        // t1 is stored twice with different languages, so language is part of the key; the next
        // call then overwrites the English t1's title.
        dao.upsertAll(listOf(tape("t1"), tape("t2"), tape("t1", "SPA")))
        dao.upsertAll(listOf(tape("t1", title = "Renamed")))
        // Only English tapes are read.
        assertEquals(listOf("Renamed", "Tape"), dao.all.map { it.product_title }.sorted())
        // Passing only t2 leaves just t2, so t1, absent from the list, is removed.
        dao.insertMissing(arrayListOf("t2"))
        assertEquals(listOf("t2"), dao.all.map { it.utc_start_time })
    }

    @Test
    fun resumePointsAndRatingsReadBack() {
        val db = open()
        // loadById looks up by the total field: 60 finds the saved holder and 61 finds nothing.
        db.collectionResumeDao.save(CountHolder().apply { total = 60; succeeded = 42; failed = 71 })
        val point = db.collectionResumeDao.loadById(60)!!
        assertEquals(listOf(42, 71), listOf(point.succeeded, point.failed))
        assertNull(db.collectionResumeDao.loadById(61))

        val ratings = db.ratingDao
        // Ratings are keyed by masterPageid and languageIso, the two arguments findByKey and
        // updateStatus take.
        ratings.insert(MobileAnalyticRating().apply { masterPageid = 5; languageIso = "en"; rating = 4 })
        assertEquals(4, ratings.findByKey(5, "en")!!.rating)
        assertEquals(1, ratings.all.size)
        // Marking the rating shown clears it from the unsent list.
        ratings.updateStatus(5, "en")
        assertEquals(true, ratings.findByKey(5, "en")!!.hasBeenShown)
        assertEquals(0, ratings.all.size)
        // insertAll keeps ratings that weren't stored yet.
        ratings.insertAll(listOf(MobileAnalyticRating().apply { masterPageid = 6; languageIso = "en"; rating = 3 }))
        assertEquals(3, ratings.findByKey(6, "en")!!.rating)
    }

    @Test
    fun versionFourFileMigratesWithItsRows() {
        // Opening the writable database makes Room create the current schema on disk, and closing
        // releases the file so it can be edited by hand.
        open().apply { openHelper.writableDatabase; close() }
        SQLiteDatabase.openDatabase(context.getDatabasePath("publication").path, null, SQLiteDatabase.OPEN_READWRITE).use { old ->
            old.execSQL("DROP TABLE RadioTape")
            old.execSQL("DROP TABLE JournalEntry")
            // The replacement RadioTape has no column for listingType or SermonStartOffsetMs, and
            // the replacement JournalEntry has no user column and is keyed only by its date.
            old.execSQL("CREATE TABLE RadioTape (language_id text not null, product_identity_id integer not null, order_id integer not null, product_id text not null, product_milliseconds integer not null, product_title text not null, product_version text not null, url_download text not null, url_stream text not null, utc_end_time text not null, utc_start_time text not null, PRIMARY KEY(language_id, utc_start_time))")
            old.execSQL("CREATE TABLE JournalEntry (day integer not null, month integer not null, year integer not null, note text not null, is_synced integer not null, PRIMARY KEY(day, month, year))")
            old.insert("RadioTape", null, ContentValues().apply {
                put("language_id", "ENG"); put("product_identity_id", 7); put("order_id", 1); put("product_id", "p")
                put("product_milliseconds", 1000); put("product_title", "Old tape"); put("product_version", "1")
                put("url_download", "d"); put("url_stream", "s"); put("utc_end_time", "end"); put("utc_start_time", "t0")
            })
            old.insert("JournalEntry", null, ContentValues().apply {
                put("day", 1); put("month", 2); put("year", 2020); put("note", "kept"); put("is_synced", 0)
            })
            // With the version set to 4, the next open sees an older file and runs the migrations
            // from 4 upward instead of creating the schema afresh.
            old.version = 4
        }

        val db = open()
        val tape = db.radioTapeDao.all.single()
        // The migrated tape keeps its title and gains listingType 1 and SermonStartOffsetMs 0 for
        // the columns the old table lacked.
        assertEquals(listOf("Old tape", 1, 0L), listOf(tape.product_title, tape.listingType, tape.SermonStartOffsetMs))
        // The journal row written before migration survives and is read back through getByKey.
        assertEquals(listOf("kept"), db.journalDao.getByKey("").map { it.note })
    }
}
