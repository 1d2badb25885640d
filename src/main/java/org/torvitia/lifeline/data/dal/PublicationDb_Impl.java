/*
 * Defines the Room database behind PublicationDb: ten SQLite tables at schema version 7, how they
 * are created, dropped, opened and checked, how all of them are emptied, and four data-access
 * objects built lazily. createOpenHelper wraps a RoomOpenHelper delegate in the configured SQLite
 * open helper factory. Room then calls the delegate's hooks as the file is created, migrated and
 * opened. onOpen stores the connection, turns foreign keys on and starts invalidation tracking.
 * The DAO getters share this instance's monitor, and each caches one object in its own volatile
 * field for the life of the database.
 */
package org.torvitia.lifeline.data.dal;

import android.content.Context;

import app.cache2.ChildrenItemDao;
import app.cache2.CollectionDao;
import app.cache2.CollectionResumePointDao;
import app.cache2.ContentDao;
import app.cache2.EntryStore;
import app.cache2.JournalDao;
import app.cache2.JournalEntryDao;
import app.cache2.MobileAnalyticRatingDao;
import app.cache2.RadioTapeDao;
import app.cache2.RadioTapeDaoImpl;
import app.cache2.RatingDao;
import app.cache2.ResumePointDao;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * The table names here must stay the same across createAllTables, dropAllTables, onValidateSchema,
 * clearAllTables and createInvalidationTracker, or a table will be missed by one of them.
 */
public final class PublicationDb_Impl extends PublicationDb {
  /**
   * Holds the EntryStore returned by getCollectionResumeDao. It is volatile so the unsynchronized fast-path
   * read only ever sees a fully constructed instance.
   */
  public volatile ResumePointDao assetDao;

  /**
   * Holds the JournalEntryDao that getJournalDao returns. It is volatile for the same reason as
   * assetDao.
   */
  public volatile JournalEntryDao ratingDao;

  /**
   * Holds the RadioTapeDaoImpl that getRadioTapeDao returns. It stays null until the first call.
   */
  public volatile RadioTapeDaoImpl videoMetadataDao;

  /**
   * Holds the MobileAnalyticRatingDao that getRatingDao returns, and is filled on first use under
   * the instance lock.
   */
  public volatile MobileAnalyticRatingDao publicationDao;

  /**
   * Builds the helper that opens the file: the delegate below holds every schema step, and the
   * context check runs only after the delegate is built, so a missing context fails before any
   * file is touched.
   */
  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 7, followed by the identity hash and the legacy identity hash.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      // Called on a file with no tables yet. IF NOT EXISTS keeps each statement harmless if a
      // table is already there. The last statement records the identity hash that later opens
      // compare with the first hash passed to RoomOpenHelper, so both strings must change together
      // whenever the schema changes.
      @Override
      public final void createAllTables(SupportSQLiteDatabase _db) {
        // Publication is keyed by pageid. Asset and Content point at it with ON DELETE CASCADE, so
        // deleting pageid 5 also deletes the Asset rows with pageid 5 (say maid 10) and, through
        // VideoMetadata's key, the VideoMetadata rows with maid 10.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Publication` (`pageid` INTEGER NOT NULL, `masterpageid` INTEGER NOT NULL, `title` TEXT, `publishdate` TEXT, `expiredate` TEXT, `categoryid` INTEGER NOT NULL, `contentCategoryId` TEXT, `uselocaltime` INTEGER NOT NULL, `publishstatus` INTEGER NOT NULL, `collectionItem` INTEGER NOT NULL, `lifelineTypeId` INTEGER NOT NULL, `isArchived` INTEGER NOT NULL, `languageIso` TEXT, `isRead` INTEGER NOT NULL, PRIMARY KEY(`pageid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Asset` (`maid` INTEGER NOT NULL, `type` INTEGER NOT NULL, `filename` TEXT, `container` TEXT, `digitalasseturl` TEXT, `sortOrder` INTEGER NOT NULL, `multimediatags` TEXT, `pageid` INTEGER NOT NULL, `contentid` INTEGER NOT NULL, PRIMARY KEY(`maid`), FOREIGN KEY(`pageid`) REFERENCES `Publication`(`pageid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Indexes the foreign-key column, so cascading deletes and lookups by pageid need not scan
        // every Asset row.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Asset_pageid` ON `Asset` (`pageid`)");
        // maid is nullable here, and SQLite does not check a foreign key whose column is NULL, so
        // a VideoMetadata row may exist with no Asset.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VideoMetadata` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bitRate` INTEGER, `createTimestamp` TEXT, `filename` TEXT, `height` INTEGER, `maid` INTEGER, `metadataid` INTEGER, `size` INTEGER, `targetBitRate` INTEGER, `width` INTEGER, FOREIGN KEY(`maid`) REFERENCES `Asset`(`maid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_VideoMetadata_maid` ON `VideoMetadata` (`maid`)");
        // id is an INTEGER PRIMARY KEY, so inserting NULL makes SQLite assign the next id. The two
        // flags must always be written because they are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MobileAnalyticRating` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `contentratingid` INTEGER, `batchGuid` TEXT, `masterPageid` INTEGER, `languageIso` TEXT, `rating` INTEGER, `comment` TEXT, `utcActiondate` TEXT, `utcOffset` INTEGER, `hasBeenSent` INTEGER NOT NULL, `hasBeenShown` INTEGER NOT NULL)");
        // The key is collectionPageId alone, so the table keeps at most one resume point per
        // collection page.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CollectionResumePoint` (`collectionPageId` INTEGER NOT NULL, `childResumePosition` INTEGER NOT NULL, `childPageId` INTEGER NOT NULL, PRIMARY KEY(`collectionPageId`))");
        // Every column of Collection is NOT NULL, unlike the nullable text columns of Publication.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Collection` (`lifelineType` INTEGER NOT NULL, `pageid` INTEGER NOT NULL, `title` TEXT NOT NULL, `categoryid` INTEGER NOT NULL, `publishdate` TEXT NOT NULL, `expiredate` TEXT NOT NULL, `uselocaltime` INTEGER NOT NULL, `masterPageid` INTEGER NOT NULL, PRIMARY KEY(`pageid`))");
        // childid is the whole primary key, so a child belongs to one parent at a time. Deleting a
        // Collection removes its ChildrenItem rows when foreign keys are on.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ChildrenItem` (`childid` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, PRIMARY KEY(`childid`), FOREIGN KEY(`parentId`) REFERENCES `Collection`(`pageid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_ChildrenItem_parentId` ON `ChildrenItem` (`parentId`)");
        // pageid is both the primary key and the foreign key, so each Publication has at most one
        // Content row, and that row goes when the Publication is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Content` (`pageid` INTEGER NOT NULL, `tapeDate` TEXT, `title` TEXT, `quoteText` TEXT, `scripture` TEXT, `scriptureText` TEXT, `quoteFile` TEXT, `summary` TEXT, `textContents` TEXT, `contentUrl` TEXT, `sortOrder` INTEGER NOT NULL, `contents` TEXT, `publishdate` TEXT, `onThisDayPlus` INTEGER NOT NULL, PRIMARY KEY(`pageid`), FOREIGN KEY(`pageid`) REFERENCES `Publication`(`pageid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_Content_pageid` ON `Content` (`pageid`)");
        // The two-column key allows one row per language and start time. Adding a row with the
        // same pair for language "en" conflicts with the existing one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `RadioTape` (`language_id` TEXT NOT NULL, `order_id` INTEGER NOT NULL, `product_id` TEXT NOT NULL, `product_identity_id` INTEGER NOT NULL, `product_milliseconds` INTEGER NOT NULL, `product_title` TEXT NOT NULL, `product_version` TEXT NOT NULL, `url_download` TEXT NOT NULL, `url_stream` TEXT NOT NULL, `utc_end_time` TEXT NOT NULL, `utc_start_time` TEXT NOT NULL, `ListingType` INTEGER NOT NULL, `SermonStartOffsetMs` INTEGER NOT NULL, PRIMARY KEY(`language_id`, `utc_start_time`))");
        // The four-column key holds one note per user hash per calendar day. day, month and year
        // are kept as separate integers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `JournalEntry` (`day` INTEGER NOT NULL, `month` INTEGER NOT NULL, `note` TEXT NOT NULL, `year` INTEGER NOT NULL, `is_synced` INTEGER NOT NULL, `user_guid_hash` TEXT NOT NULL, PRIMARY KEY(`day`, `month`, `year`, `user_guid_hash`))");
        // Room's bookkeeping table. It is not listed in dropAllTables or clearAllTables, so the
        // stored hash survives both.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 with INSERT OR REPLACE keeps exactly one hash row, overwriting any
        // earlier one.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5270416c8f61e506b326d79a3ea4bf33')");
      }

      // Removes the ten entity tables when RoomOpenHelper chooses to rebuild the file instead of
      // migrating it. createAllTables then builds them again empty.
      @Override
      public final void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Publication`");
        _db.execSQL("DROP TABLE IF EXISTS `Asset`");
        _db.execSQL("DROP TABLE IF EXISTS `VideoMetadata`");
        _db.execSQL("DROP TABLE IF EXISTS `MobileAnalyticRating`");
        _db.execSQL("DROP TABLE IF EXISTS `CollectionResumePoint`");
        _db.execSQL("DROP TABLE IF EXISTS `Collection`");
        _db.execSQL("DROP TABLE IF EXISTS `ChildrenItem`");
        _db.execSQL("DROP TABLE IF EXISTS `Content`");
        _db.execSQL("DROP TABLE IF EXISTS `RadioTape`");
        _db.execSQL("DROP TABLE IF EXISTS `JournalEntry`");
        // The callbacks do nothing on this event; each entry is only touched.
        if (PublicationDb_Impl.this.mCallbacks != null) {
          int _size = PublicationDb_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            PublicationDb_Impl.this.mCallbacks.get(_i).getClass();
          }
        }
      }

      // Runs when the file has just been created, after createAllTables has made the tables.
      @Override
      public final void onCreate(SupportSQLiteDatabase _db) {
        // The callbacks do nothing on this event; each entry is only touched.
        if (PublicationDb_Impl.this.mCallbacks != null) {
          int _size = PublicationDb_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            PublicationDb_Impl.this.mCallbacks.get(_i).getClass();
          }
        }
      }

      // Runs on every open, after creation or migration and after the schema check.
      @Override
      public final void onOpen(SupportSQLiteDatabase _db) {
        // Stores the connection on the database object before anything else, so the invalidation
        // tracker and callbacks below see it set.
        PublicationDb_Impl.this.mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up change tracking on this connection for the tables named in
        // createInvalidationTracker.
        PublicationDb_Impl.this.internalInitInvalidationTracker(_db);
        // Registered callbacks get onOpen last, when foreign keys and tracking are already active.
        // A null list means none were registered.
        if (PublicationDb_Impl.this.mCallbacks != null) {
          int _size = PublicationDb_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            PublicationDb_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Nothing is needed after a migration for this schema.
      @Override
      public final void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Drops any full-text sync triggers before migration steps run, so migrations start without
      // them.
      @Override
      public final void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Checks the real file against the expected layout one table at a time, in the same order as
      // createAllTables, and stops at the first mismatch. Each Column takes name, SQL type, NOT
      // NULL flag and primary-key position (0 for non-key), so pageid with true and 1 is NOT NULL
      // and the first key column.
      @Override
      public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The initial capacity equals the column count, 14 here. The other tables follow the same
        // pattern with their own counts.
        final HashMap<String, TableInfo.Column> _columnsPublication = new HashMap<String, TableInfo.Column>(14);
        _columnsPublication.put("pageid", new TableInfo.Column("pageid", "INTEGER", true, 1, null, 1));
        _columnsPublication.put("masterpageid", new TableInfo.Column("masterpageid", "INTEGER", true, 0, null, 1));
        _columnsPublication.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsPublication.put("publishdate", new TableInfo.Column("publishdate", "TEXT", false, 0, null, 1));
        _columnsPublication.put("expiredate", new TableInfo.Column("expiredate", "TEXT", false, 0, null, 1));
        _columnsPublication.put("categoryid", new TableInfo.Column("categoryid", "INTEGER", true, 0, null, 1));
        _columnsPublication.put("contentCategoryId", new TableInfo.Column("contentCategoryId", "TEXT", false, 0, null, 1));
        _columnsPublication.put("uselocaltime", new TableInfo.Column("uselocaltime", "INTEGER", true, 0, null, 1));
        _columnsPublication.put("publishstatus", new TableInfo.Column("publishstatus", "INTEGER", true, 0, null, 1));
        _columnsPublication.put("collectionItem", new TableInfo.Column("collectionItem", "INTEGER", true, 0, null, 1));
        _columnsPublication.put("lifelineTypeId", new TableInfo.Column("lifelineTypeId", "INTEGER", true, 0, null, 1));
        _columnsPublication.put("isArchived", new TableInfo.Column("isArchived", "INTEGER", true, 0, null, 1));
        _columnsPublication.put("languageIso", new TableInfo.Column("languageIso", "TEXT", false, 0, null, 1));
        _columnsPublication.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0, null, 1));
        // Publication declares no foreign keys or indices, so these empty sets must match the
        // empty lists read from the file.
        final HashSet<TableInfo.ForeignKey> _foreignKeysPublication = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPublication = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPublication = new TableInfo("Publication", _columnsPublication, _foreignKeysPublication, _indicesPublication);
        // Reads the columns, foreign keys and indices that exist in the file now.
        final TableInfo _existingPublication = TableInfo.read(_db, "Publication");
        // Any difference in a column's type, nullability or key position, or in the foreign keys
        // or indices, fails validation. The message gives the expected and found layouts for the
        // caller to report.
        if (! _infoPublication.equals(_existingPublication)) {
          return new RoomOpenHelper.ValidationResult(false, "Publication(org.torvitia.lifeline.data.generated.Publication).\n"
                  + " Expected:\n" + _infoPublication + "\n"
                  + " Found:\n" + _existingPublication);
        }
        // Asset has nine columns: maid is the only key column, and pageid is a non-key NOT NULL
        // column that the foreign key below uses.
        final HashMap<String, TableInfo.Column> _columnsAsset = new HashMap<String, TableInfo.Column>(9);
        _columnsAsset.put("maid", new TableInfo.Column("maid", "INTEGER", true, 1, null, 1));
        _columnsAsset.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsAsset.put("filename", new TableInfo.Column("filename", "TEXT", false, 0, null, 1));
        _columnsAsset.put("container", new TableInfo.Column("container", "TEXT", false, 0, null, 1));
        _columnsAsset.put("digitalasseturl", new TableInfo.Column("digitalasseturl", "TEXT", false, 0, null, 1));
        _columnsAsset.put("sortOrder", new TableInfo.Column("sortOrder", "INTEGER", true, 0, null, 1));
        _columnsAsset.put("multimediatags", new TableInfo.Column("multimediatags", "TEXT", false, 0, null, 1));
        _columnsAsset.put("pageid", new TableInfo.Column("pageid", "INTEGER", true, 0, null, 1));
        _columnsAsset.put("contentid", new TableInfo.Column("contentid", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAsset = new HashSet<TableInfo.ForeignKey>(1);
        // The arguments are referenced table, on-delete action, on-update action, local columns
        // and referenced columns, matching the CASCADE and NO ACTION clauses in createAllTables.
        _foreignKeysAsset.add(new TableInfo.ForeignKey("Publication", "CASCADE", "NO ACTION", Arrays.asList("pageid"), Arrays.asList("pageid")));
        final HashSet<TableInfo.Index> _indicesAsset = new HashSet<TableInfo.Index>(1);
        // false marks the index as non-unique, so many Asset rows may share one pageid.
        _indicesAsset.add(new TableInfo.Index("index_Asset_pageid", false, Arrays.asList("pageid")));
        final TableInfo _infoAsset = new TableInfo("Asset", _columnsAsset, _foreignKeysAsset, _indicesAsset);
        final TableInfo _existingAsset = TableInfo.read(_db, "Asset");
        if (! _infoAsset.equals(_existingAsset)) {
          return new RoomOpenHelper.ValidationResult(false, "Asset(org.torvitia.lifeline.data.generated.Asset).\n"
                  + " Expected:\n" + _infoAsset + "\n"
                  + " Found:\n" + _existingAsset);
        }
        // Only id is NOT NULL in VideoMetadata. Every other column, maid included, may hold NULL,
        // matching the table definition.
        final HashMap<String, TableInfo.Column> _columnsVideoMetadata = new HashMap<String, TableInfo.Column>(10);
        _columnsVideoMetadata.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsVideoMetadata.put("bitRate", new TableInfo.Column("bitRate", "INTEGER", false, 0, null, 1));
        _columnsVideoMetadata.put("createTimestamp", new TableInfo.Column("createTimestamp", "TEXT", false, 0, null, 1));
        _columnsVideoMetadata.put("filename", new TableInfo.Column("filename", "TEXT", false, 0, null, 1));
        _columnsVideoMetadata.put("height", new TableInfo.Column("height", "INTEGER", false, 0, null, 1));
        _columnsVideoMetadata.put("maid", new TableInfo.Column("maid", "INTEGER", false, 0, null, 1));
        _columnsVideoMetadata.put("metadataid", new TableInfo.Column("metadataid", "INTEGER", false, 0, null, 1));
        _columnsVideoMetadata.put("size", new TableInfo.Column("size", "INTEGER", false, 0, null, 1));
        _columnsVideoMetadata.put("targetBitRate", new TableInfo.Column("targetBitRate", "INTEGER", false, 0, null, 1));
        _columnsVideoMetadata.put("width", new TableInfo.Column("width", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoMetadata = new HashSet<TableInfo.ForeignKey>(1);
        // The foreign key ties VideoMetadata.maid to Asset.maid with a cascading delete and no
        // action on update.
        _foreignKeysVideoMetadata.add(new TableInfo.ForeignKey("Asset", "CASCADE", "NO ACTION", Arrays.asList("maid"), Arrays.asList("maid")));
        final HashSet<TableInfo.Index> _indicesVideoMetadata = new HashSet<TableInfo.Index>(1);
        _indicesVideoMetadata.add(new TableInfo.Index("index_VideoMetadata_maid", false, Arrays.asList("maid")));
        final TableInfo _infoVideoMetadata = new TableInfo("VideoMetadata", _columnsVideoMetadata, _foreignKeysVideoMetadata, _indicesVideoMetadata);
        final TableInfo _existingVideoMetadata = TableInfo.read(_db, "VideoMetadata");
        if (! _infoVideoMetadata.equals(_existingVideoMetadata)) {
          return new RoomOpenHelper.ValidationResult(false, "VideoMetadata(org.torvitia.lifeline.data.generated.VideoMetadata).\n"
                  + " Expected:\n" + _infoVideoMetadata + "\n"
                  + " Found:\n" + _existingVideoMetadata);
        }
        // MobileAnalyticRating has no foreign keys or indices. Its only constraints are the key
        // and the two NOT NULL flags.
        final HashMap<String, TableInfo.Column> _columnsMobileAnalyticRating = new HashMap<String, TableInfo.Column>(11);
        // The key column is expected as nullable (false) with position 1, matching the CREATE
        // statement where id has no NOT NULL.
        _columnsMobileAnalyticRating.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        _columnsMobileAnalyticRating.put("contentratingid", new TableInfo.Column("contentratingid", "INTEGER", false, 0, null, 1));
        _columnsMobileAnalyticRating.put("batchGuid", new TableInfo.Column("batchGuid", "TEXT", false, 0, null, 1));
        _columnsMobileAnalyticRating.put("masterPageid", new TableInfo.Column("masterPageid", "INTEGER", false, 0, null, 1));
        _columnsMobileAnalyticRating.put("languageIso", new TableInfo.Column("languageIso", "TEXT", false, 0, null, 1));
        _columnsMobileAnalyticRating.put("rating", new TableInfo.Column("rating", "INTEGER", false, 0, null, 1));
        _columnsMobileAnalyticRating.put("comment", new TableInfo.Column("comment", "TEXT", false, 0, null, 1));
        _columnsMobileAnalyticRating.put("utcActiondate", new TableInfo.Column("utcActiondate", "TEXT", false, 0, null, 1));
        _columnsMobileAnalyticRating.put("utcOffset", new TableInfo.Column("utcOffset", "INTEGER", false, 0, null, 1));
        // hasBeenSent and hasBeenShown are the only NOT NULL columns in this table.
        _columnsMobileAnalyticRating.put("hasBeenSent", new TableInfo.Column("hasBeenSent", "INTEGER", true, 0, null, 1));
        _columnsMobileAnalyticRating.put("hasBeenShown", new TableInfo.Column("hasBeenShown", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMobileAnalyticRating = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMobileAnalyticRating = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMobileAnalyticRating = new TableInfo("MobileAnalyticRating", _columnsMobileAnalyticRating, _foreignKeysMobileAnalyticRating, _indicesMobileAnalyticRating);
        final TableInfo _existingMobileAnalyticRating = TableInfo.read(_db, "MobileAnalyticRating");
        if (! _infoMobileAnalyticRating.equals(_existingMobileAnalyticRating)) {
          return new RoomOpenHelper.ValidationResult(false, "MobileAnalyticRating(org.torvitia.lifeline.data.generated.MobileAnalyticRating).\n"
                  + " Expected:\n" + _infoMobileAnalyticRating + "\n"
                  + " Found:\n" + _existingMobileAnalyticRating);
        }
        // Three NOT NULL integers, with collectionPageId as the single key column.
        final HashMap<String, TableInfo.Column> _columnsCollectionResumePoint = new HashMap<String, TableInfo.Column>(3);
        _columnsCollectionResumePoint.put("collectionPageId", new TableInfo.Column("collectionPageId", "INTEGER", true, 1, null, 1));
        _columnsCollectionResumePoint.put("childResumePosition", new TableInfo.Column("childResumePosition", "INTEGER", true, 0, null, 1));
        _columnsCollectionResumePoint.put("childPageId", new TableInfo.Column("childPageId", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCollectionResumePoint = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCollectionResumePoint = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCollectionResumePoint = new TableInfo("CollectionResumePoint", _columnsCollectionResumePoint, _foreignKeysCollectionResumePoint, _indicesCollectionResumePoint);
        final TableInfo _existingCollectionResumePoint = TableInfo.read(_db, "CollectionResumePoint");
        if (! _infoCollectionResumePoint.equals(_existingCollectionResumePoint)) {
          return new RoomOpenHelper.ValidationResult(false, "CollectionResumePoint(org.torvitia.lifeline.data.CollectionResumePoint).\n"
                  + " Expected:\n" + _infoCollectionResumePoint + "\n"
                  + " Found:\n" + _existingCollectionResumePoint);
        }
        // Collection is checked with every column NOT NULL. A file where title allowed NULL would
        // fail here.
        final HashMap<String, TableInfo.Column> _columnsCollection = new HashMap<String, TableInfo.Column>(8);
        _columnsCollection.put("lifelineType", new TableInfo.Column("lifelineType", "INTEGER", true, 0, null, 1));
        _columnsCollection.put("pageid", new TableInfo.Column("pageid", "INTEGER", true, 1, null, 1));
        _columnsCollection.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsCollection.put("categoryid", new TableInfo.Column("categoryid", "INTEGER", true, 0, null, 1));
        _columnsCollection.put("publishdate", new TableInfo.Column("publishdate", "TEXT", true, 0, null, 1));
        _columnsCollection.put("expiredate", new TableInfo.Column("expiredate", "TEXT", true, 0, null, 1));
        _columnsCollection.put("uselocaltime", new TableInfo.Column("uselocaltime", "INTEGER", true, 0, null, 1));
        _columnsCollection.put("masterPageid", new TableInfo.Column("masterPageid", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCollection = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCollection = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCollection = new TableInfo("Collection", _columnsCollection, _foreignKeysCollection, _indicesCollection);
        final TableInfo _existingCollection = TableInfo.read(_db, "Collection");
        if (! _infoCollection.equals(_existingCollection)) {
          return new RoomOpenHelper.ValidationResult(false, "Collection(org.torvitia.lifeline.data.generated.Collection).\n"
                  + " Expected:\n" + _infoCollection + "\n"
                  + " Found:\n" + _existingCollection);
        }
        // ChildrenItem has two columns: childid is the key and parentId holds the parent page.
        final HashMap<String, TableInfo.Column> _columnsChildrenItem = new HashMap<String, TableInfo.Column>(2);
        _columnsChildrenItem.put("childid", new TableInfo.Column("childid", "INTEGER", true, 1, null, 1));
        _columnsChildrenItem.put("parentId", new TableInfo.Column("parentId", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChildrenItem = new HashSet<TableInfo.ForeignKey>(1);
        // The local column parentId maps to the referenced column pageid. The two lists pair up by
        // position.
        _foreignKeysChildrenItem.add(new TableInfo.ForeignKey("Collection", "CASCADE", "NO ACTION", Arrays.asList("parentId"), Arrays.asList("pageid")));
        final HashSet<TableInfo.Index> _indicesChildrenItem = new HashSet<TableInfo.Index>(1);
        // Indexes parentId so that deleting a Collection finds its children without a full scan.
        _indicesChildrenItem.add(new TableInfo.Index("index_ChildrenItem_parentId", false, Arrays.asList("parentId")));
        final TableInfo _infoChildrenItem = new TableInfo("ChildrenItem", _columnsChildrenItem, _foreignKeysChildrenItem, _indicesChildrenItem);
        final TableInfo _existingChildrenItem = TableInfo.read(_db, "ChildrenItem");
        if (! _infoChildrenItem.equals(_existingChildrenItem)) {
          return new RoomOpenHelper.ValidationResult(false, "ChildrenItem(org.torvitia.lifeline.data.generated.ChildrenItem).\n"
                  + " Expected:\n" + _infoChildrenItem + "\n"
                  + " Found:\n" + _existingChildrenItem);
        }
        // Content has fourteen columns, of which only pageid, sortOrder and onThisDayPlus are NOT
        // NULL.
        final HashMap<String, TableInfo.Column> _columnsContent = new HashMap<String, TableInfo.Column>(14);
        _columnsContent.put("pageid", new TableInfo.Column("pageid", "INTEGER", true, 1, null, 1));
        _columnsContent.put("tapeDate", new TableInfo.Column("tapeDate", "TEXT", false, 0, null, 1));
        _columnsContent.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsContent.put("quoteText", new TableInfo.Column("quoteText", "TEXT", false, 0, null, 1));
        _columnsContent.put("scripture", new TableInfo.Column("scripture", "TEXT", false, 0, null, 1));
        _columnsContent.put("scriptureText", new TableInfo.Column("scriptureText", "TEXT", false, 0, null, 1));
        _columnsContent.put("quoteFile", new TableInfo.Column("quoteFile", "TEXT", false, 0, null, 1));
        _columnsContent.put("summary", new TableInfo.Column("summary", "TEXT", false, 0, null, 1));
        _columnsContent.put("textContents", new TableInfo.Column("textContents", "TEXT", false, 0, null, 1));
        _columnsContent.put("contentUrl", new TableInfo.Column("contentUrl", "TEXT", false, 0, null, 1));
        _columnsContent.put("sortOrder", new TableInfo.Column("sortOrder", "INTEGER", true, 0, null, 1));
        _columnsContent.put("contents", new TableInfo.Column("contents", "TEXT", false, 0, null, 1));
        _columnsContent.put("publishdate", new TableInfo.Column("publishdate", "TEXT", false, 0, null, 1));
        _columnsContent.put("onThisDayPlus", new TableInfo.Column("onThisDayPlus", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContent = new HashSet<TableInfo.ForeignKey>(1);
        // The cascade is on pageid, so removing a Publication removes its Content row.
        _foreignKeysContent.add(new TableInfo.ForeignKey("Publication", "CASCADE", "NO ACTION", Arrays.asList("pageid"), Arrays.asList("pageid")));
        final HashSet<TableInfo.Index> _indicesContent = new HashSet<TableInfo.Index>(1);
        _indicesContent.add(new TableInfo.Index("index_Content_pageid", false, Arrays.asList("pageid")));
        final TableInfo _infoContent = new TableInfo("Content", _columnsContent, _foreignKeysContent, _indicesContent);
        final TableInfo _existingContent = TableInfo.read(_db, "Content");
        if (! _infoContent.equals(_existingContent)) {
          return new RoomOpenHelper.ValidationResult(false, "Content(org.torvitia.lifeline.data.generated.Content).\n"
                  + " Expected:\n" + _infoContent + "\n"
                  + " Found:\n" + _existingContent);
        }
        // All thirteen RadioTape columns are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsRadioTape = new HashMap<String, TableInfo.Column>(13);
        // language_id is position 1 of the composite key.
        _columnsRadioTape.put("language_id", new TableInfo.Column("language_id", "TEXT", true, 1, null, 1));
        _columnsRadioTape.put("order_id", new TableInfo.Column("order_id", "INTEGER", true, 0, null, 1));
        _columnsRadioTape.put("product_id", new TableInfo.Column("product_id", "TEXT", true, 0, null, 1));
        _columnsRadioTape.put("product_identity_id", new TableInfo.Column("product_identity_id", "INTEGER", true, 0, null, 1));
        _columnsRadioTape.put("product_milliseconds", new TableInfo.Column("product_milliseconds", "INTEGER", true, 0, null, 1));
        _columnsRadioTape.put("product_title", new TableInfo.Column("product_title", "TEXT", true, 0, null, 1));
        _columnsRadioTape.put("product_version", new TableInfo.Column("product_version", "TEXT", true, 0, null, 1));
        _columnsRadioTape.put("url_download", new TableInfo.Column("url_download", "TEXT", true, 0, null, 1));
        _columnsRadioTape.put("url_stream", new TableInfo.Column("url_stream", "TEXT", true, 0, null, 1));
        _columnsRadioTape.put("utc_end_time", new TableInfo.Column("utc_end_time", "TEXT", true, 0, null, 1));
        // utc_start_time is position 2 of the key, matching PRIMARY KEY(language_id,
        // utc_start_time). Swapping the positions would fail validation.
        _columnsRadioTape.put("utc_start_time", new TableInfo.Column("utc_start_time", "TEXT", true, 2, null, 1));
        _columnsRadioTape.put("ListingType", new TableInfo.Column("ListingType", "INTEGER", true, 0, null, 1));
        _columnsRadioTape.put("SermonStartOffsetMs", new TableInfo.Column("SermonStartOffsetMs", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRadioTape = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRadioTape = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRadioTape = new TableInfo("RadioTape", _columnsRadioTape, _foreignKeysRadioTape, _indicesRadioTape);
        final TableInfo _existingRadioTape = TableInfo.read(_db, "RadioTape");
        if (! _infoRadioTape.equals(_existingRadioTape)) {
          return new RoomOpenHelper.ValidationResult(false, "RadioTape(org.torvitia.lifeline.data.generated.RadioTape).\n"
                  + " Expected:\n" + _infoRadioTape + "\n"
                  + " Found:\n" + _existingRadioTape);
        }
        // JournalEntry has six NOT NULL columns, four of which form the key.
        final HashMap<String, TableInfo.Column> _columnsJournalEntry = new HashMap<String, TableInfo.Column>(6);
        // Key positions 1 to 4 follow the PRIMARY KEY clause: day 1, month 2, year 3,
        // user_guid_hash 4, while note and is_synced stay 0.
        _columnsJournalEntry.put("day", new TableInfo.Column("day", "INTEGER", true, 1, null, 1));
        _columnsJournalEntry.put("month", new TableInfo.Column("month", "INTEGER", true, 2, null, 1));
        _columnsJournalEntry.put("note", new TableInfo.Column("note", "TEXT", true, 0, null, 1));
        _columnsJournalEntry.put("year", new TableInfo.Column("year", "INTEGER", true, 3, null, 1));
        _columnsJournalEntry.put("is_synced", new TableInfo.Column("is_synced", "INTEGER", true, 0, null, 1));
        _columnsJournalEntry.put("user_guid_hash", new TableInfo.Column("user_guid_hash", "TEXT", true, 4, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysJournalEntry = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesJournalEntry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoJournalEntry = new TableInfo("JournalEntry", _columnsJournalEntry, _foreignKeysJournalEntry, _indicesJournalEntry);
        final TableInfo _existingJournalEntry = TableInfo.read(_db, "JournalEntry");
        if (! _infoJournalEntry.equals(_existingJournalEntry)) {
          return new RoomOpenHelper.ValidationResult(false, "JournalEntry(org.torvitia.lifeline.data.generated.JournalEntry).\n"
                  + " Expected:\n" + _infoJournalEntry + "\n"
                  + " Found:\n" + _existingJournalEntry);
        }
        // Reached only when all ten tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5270416c8f61e506b326d79a3ea4bf33", "9b4eaa52aa7a275dafd0188aa6a90cb1");
    // The context is needed by the open helper factory, so a configuration without one is rejected
    // here.
    final Context _context = configuration.context;
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // Passes the database name and the RoomOpenHelper as the callback, so the factory's helper
    // calls the delegate hooks above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(_context, configuration.name, _openCallback, false, false);
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  /**
   * Empties all ten tables in one transaction; foreign keys are checked only at its end.
   */
  @Override
  public final void clearAllTables() {
    // Fails when called on the main thread unless the configuration allows it. Callers must run
    // this on a worker thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The deletes share one transaction, so a failure rolls back every table and none is left
      // half-emptied.
      super.beginTransaction();
      // Postpones foreign-key checks to commit. By then every child table has been emptied too, so
      // the list order cannot break a constraint midway.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // Publication comes before Asset and Content. With foreign keys on, its deletion cascades to
      // their rows, and the later DELETEs clear whatever is left.
      for (String _table : new String[]{"Publication", "Asset", "VideoMetadata", "MobileAnalyticRating", "CollectionResumePoint", "Collection", "ChildrenItem", "Content", "RadioTape", "JournalEntry"}) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      // Without this flag, endTransaction rolls back all the deletes.
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction even when a DELETE throws, so the connection is never left inside it.
      super.endTransaction();
      // Copies the write-ahead log into the main file and closes the returned cursor at once, so
      // it holds nothing open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when the caller still has an
      // outer transaction open.
      if (!_db.inTransaction()) {
        // Rebuilds the file to give the freed pages back to the file system.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * No shadow tables and no views are used, so both maps are empty. The ten names are the tables
   * whose changes observers can be told about.
   */
  @Override
  public final InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Publication","Asset","VideoMetadata","MobileAnalyticRating","CollectionResumePoint","Collection","ChildrenItem","Content","RadioTape","JournalEntry");
  }

  /**
   * Lists each of the eight DAO types with an empty list, meaning none of them needs a type
   * converter supplied to the database.
   */
  @Override
  public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CollectionDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(CollectionResumePointDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(ContentDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(RatingDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(EntryStore.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(ChildrenItemDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(RadioTapeDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(JournalDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  /**
   * Returns the cached ResumePointDao as an EntryStore, building it once with double-checked
   * locking on this instance.
   */
  @Override
  public final EntryStore getCollectionResumeDao() {
    // Fast path: once set, the field is read without locking.
    if (assetDao != null) {
      return assetDao;
    } else {
      // A second thread may have built the DAO between the first check and taking the lock, so the
      // field is checked again under the lock.
      synchronized(this) {
        if(assetDao == null) {
          assetDao = new ResumePointDao(this);
        }
        return assetDao;
      }
    }
  }

  /**
   * Same double-checked pattern as getCollectionResumeDao. It builds at most one JournalEntryDao per
   * database instance.
   */
  @Override
  public final JournalDao getJournalDao() {
    if (ratingDao != null) {
      return ratingDao;
    } else {
      synchronized(this) {
        // The null check under the lock lets only one thread construct the DAO. Others get the
        // same object.
        if(ratingDao == null) {
          ratingDao = new JournalEntryDao(this);
        }
        return ratingDao;
      }
    }
  }

  /**
   * Same double-checked pattern. It builds at most one RadioTapeDaoImpl per database instance.
   */
  @Override
  public final RadioTapeDao getRadioTapeDao() {
    if (videoMetadataDao != null) {
      return videoMetadataDao;
    } else {
      synchronized(this) {
        // Re-checked under the lock for the same reason as in getCollectionResumeDao.
        if(videoMetadataDao == null) {
          videoMetadataDao = new RadioTapeDaoImpl(this);
        }
        return videoMetadataDao;
      }
    }
  }

  /**
   * Returns the cached MobileAnalyticRatingDao typed as RatingDao, using the same double-checked
   * locking on this instance.
   */
  @Override
  public final RatingDao getRatingDao() {
    if (publicationDao != null) {
      return publicationDao;
    } else {
      synchronized(this) {
        // Built under the lock only when still null, so concurrent first calls share one instance.
        if(publicationDao == null) {
          publicationDao = new MobileAnalyticRatingDao(this);
        }
        return publicationDao;
      }
    }
  }
}
