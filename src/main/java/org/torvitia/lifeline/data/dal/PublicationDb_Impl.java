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
import app.cache2.RadioTapeDao2;
import app.cache2.RatingDao;
import app.cache2.ResumePointDao;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import l1.a0_2;
import l1.j_2;
import l1.n_2;

/**
 * Generated database class for ten tables. It builds the schema on first open, checks an existing
 * file against the expected schema, and hands out one lazily built instance per data access type.
 */
public final class PublicationDb_Impl extends PublicationDb {
  /**
   * Holds the EntryStore returned by getEntryStore. It is volatile so the unsynchronized fast-path
   * read only ever sees a fully constructed instance.
   */
  public volatile ResumePointDao assetDao;

  /**
   * Holds the JournalDao returned by getJournalDao. It is volatile for the same double-checked
   * locking reason.
   */
  public volatile JournalEntryDao ratingDao;

  /**
   * Holds the RadioTapeDao returned by getRadioTapeDao. It is volatile for the same double-checked
   * locking reason.
   */
  public volatile RadioTapeDao2 videoMetadataDao;

  /**
   * Holds the RatingDao returned by getRatingDao. It is volatile for the same double-checked
   * locking reason.
   */
  public volatile MobileAnalyticRatingDao publicationDao;

  /**
   * Builds the open helper for this database. It passes the schema version, the create, drop, open
   * and validation steps, and both identity hashes. It throws IllegalArgumentException when the
   * configuration carries no context.
   */
  @Override
  public final q1.c_2 f(j_2 configuration) {
    // Schema version 7, followed by the identity hash and the legacy identity hash.
    final a0_2 _openCallback = new a0_2(configuration, new a0_2.a_2(7) {
      // Creates every table, index and the master row on a fresh file. Every statement uses IF NOT
      // EXISTS, so running it again over tables that already exist leaves them as they are.
      @Override
      public final void a(r1.a_2 _db) {
        _db.C("CREATE TABLE IF NOT EXISTS `Publication` (`pageid` INTEGER NOT NULL, `masterpageid` INTEGER NOT NULL, `title` TEXT, `publishdate` TEXT, `expiredate` TEXT, `categoryid` INTEGER NOT NULL, `contentCategoryId` TEXT, `uselocaltime` INTEGER NOT NULL, `publishstatus` INTEGER NOT NULL, `collectionItem` INTEGER NOT NULL, `lifelineTypeId` INTEGER NOT NULL, `isArchived` INTEGER NOT NULL, `languageIso` TEXT, `isRead` INTEGER NOT NULL, PRIMARY KEY(`pageid`))");
        // Deleting a Publication row cascades to its Asset rows. Those cascades in turn remove
        // VideoMetadata rows through maid.
        _db.C("CREATE TABLE IF NOT EXISTS `Asset` (`maid` INTEGER NOT NULL, `type` INTEGER NOT NULL, `filename` TEXT, `container` TEXT, `digitalasseturl` TEXT, `sortOrder` INTEGER NOT NULL, `multimediatags` TEXT, `pageid` INTEGER NOT NULL, `contentid` INTEGER NOT NULL, PRIMARY KEY(`maid`), FOREIGN KEY(`pageid`) REFERENCES `Publication`(`pageid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.C("CREATE INDEX IF NOT EXISTS `index_Asset_pageid` ON `Asset` (`pageid`)");
        // This id is declared NOT NULL, unlike the id in MobileAnalyticRating. The check in g
        // expects that difference, so the two declarations must stay as written.
        _db.C("CREATE TABLE IF NOT EXISTS `VideoMetadata` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bitRate` INTEGER, `createTimestamp` TEXT, `filename` TEXT, `height` INTEGER, `maid` INTEGER, `metadataid` INTEGER, `size` INTEGER, `targetBitRate` INTEGER, `width` INTEGER, FOREIGN KEY(`maid`) REFERENCES `Asset`(`maid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.C("CREATE INDEX IF NOT EXISTS `index_VideoMetadata_maid` ON `VideoMetadata` (`maid`)");
        _db.C("CREATE TABLE IF NOT EXISTS `MobileAnalyticRating` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `contentratingid` INTEGER, `batchGuid` TEXT, `masterPageid` INTEGER, `languageIso` TEXT, `rating` INTEGER, `comment` TEXT, `utcActiondate` TEXT, `utcOffset` INTEGER, `hasBeenSent` INTEGER NOT NULL, `hasBeenShown` INTEGER NOT NULL)");
        _db.C("CREATE TABLE IF NOT EXISTS `CollectionResumePoint` (`collectionPageId` INTEGER NOT NULL, `childResumePosition` INTEGER NOT NULL, `childPageId` INTEGER NOT NULL, PRIMARY KEY(`collectionPageId`))");
        _db.C("CREATE TABLE IF NOT EXISTS `Collection` (`lifelineType` INTEGER NOT NULL, `pageid` INTEGER NOT NULL, `title` TEXT NOT NULL, `categoryid` INTEGER NOT NULL, `publishdate` TEXT NOT NULL, `expiredate` TEXT NOT NULL, `uselocaltime` INTEGER NOT NULL, `masterPageid` INTEGER NOT NULL, PRIMARY KEY(`pageid`))");
        _db.C("CREATE TABLE IF NOT EXISTS `ChildrenItem` (`childid` INTEGER NOT NULL, `parentId` INTEGER NOT NULL, PRIMARY KEY(`childid`), FOREIGN KEY(`parentId`) REFERENCES `Collection`(`pageid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.C("CREATE INDEX IF NOT EXISTS `index_ChildrenItem_parentId` ON `ChildrenItem` (`parentId`)");
        _db.C("CREATE TABLE IF NOT EXISTS `Content` (`pageid` INTEGER NOT NULL, `tapeDate` TEXT, `title` TEXT, `quoteText` TEXT, `scripture` TEXT, `scriptureText` TEXT, `quoteFile` TEXT, `summary` TEXT, `textContents` TEXT, `contentUrl` TEXT, `sortOrder` INTEGER NOT NULL, `contents` TEXT, `publishdate` TEXT, `onThisDayPlus` INTEGER NOT NULL, PRIMARY KEY(`pageid`), FOREIGN KEY(`pageid`) REFERENCES `Publication`(`pageid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.C("CREATE INDEX IF NOT EXISTS `index_Content_pageid` ON `Content` (`pageid`)");
        // The primary key is the pair of language_id and utc_start_time. The same start time may
        // repeat once per language, but not twice within one language.
        _db.C("CREATE TABLE IF NOT EXISTS `RadioTape` (`language_id` TEXT NOT NULL, `order_id` INTEGER NOT NULL, `product_id` TEXT NOT NULL, `product_identity_id` INTEGER NOT NULL, `product_milliseconds` INTEGER NOT NULL, `product_title` TEXT NOT NULL, `product_version` TEXT NOT NULL, `url_download` TEXT NOT NULL, `url_stream` TEXT NOT NULL, `utc_end_time` TEXT NOT NULL, `utc_start_time` TEXT NOT NULL, `ListingType` INTEGER NOT NULL, `SermonStartOffsetMs` INTEGER NOT NULL, PRIMARY KEY(`language_id`, `utc_start_time`))");
        // The key spans day, month, year and user_guid_hash, so each user has at most one note per
        // calendar day. The note column is not part of the key.
        _db.C("CREATE TABLE IF NOT EXISTS `JournalEntry` (`day` INTEGER NOT NULL, `month` INTEGER NOT NULL, `note` TEXT NOT NULL, `year` INTEGER NOT NULL, `is_synced` INTEGER NOT NULL, `user_guid_hash` TEXT NOT NULL, PRIMARY KEY(`day`, `month`, `year`, `user_guid_hash`))");
        _db.C("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first identity hash passed to the open helper at the end of
        // this constructor call. If the schema changes, the two values and the version number must
        // change together.
        _db.C("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5270416c8f61e506b326d79a3ea4bf33')");
      }

      // Drops all ten tables. The callback loop after the drops only reads each entry and calls
      // nothing on it.
      @Override
      public final void b(r1.a_2 _db) {
        _db.C("DROP TABLE IF EXISTS `Publication`");
        _db.C("DROP TABLE IF EXISTS `Asset`");
        _db.C("DROP TABLE IF EXISTS `VideoMetadata`");
        _db.C("DROP TABLE IF EXISTS `MobileAnalyticRating`");
        _db.C("DROP TABLE IF EXISTS `CollectionResumePoint`");
        _db.C("DROP TABLE IF EXISTS `Collection`");
        _db.C("DROP TABLE IF EXISTS `ChildrenItem`");
        // Dropping Content before recreation also removes its index, because SQLite drops a
        // table's indexes together with the table.
        _db.C("DROP TABLE IF EXISTS `Content`");
        _db.C("DROP TABLE IF EXISTS `RadioTape`");
        _db.C("DROP TABLE IF EXISTS `JournalEntry`");
        // The callbacks do nothing on this event; each entry is only touched.
        if (PublicationDb_Impl.this.h != null) {
          int _size = PublicationDb_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            PublicationDb_Impl.this.h.get(_i).getClass();
          }
        }
      }

      @Override
      public final void c() {
        // The callbacks do nothing on this event; each entry is only touched.
        if (PublicationDb_Impl.this.h != null) {
          int _size = PublicationDb_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            PublicationDb_Impl.this.h.get(_i).getClass();
          }
        }
      }

      // Runs on every open. It keeps the connection, then turns on foreign keys before anything
      // else touches the data, and finally notifies each callback with the connection.
      @Override
      public final void d(r1.a_2 _db) {
        PublicationDb_Impl.this.a = _db;
        // SQLite ships with foreign keys off for each connection. Without this statement, none of
        // the ON DELETE CASCADE clauses would fire, and orphan Asset, VideoMetadata, Content and
        // ChildrenItem rows would remain after their parents are deleted.
        _db.C("PRAGMA foreign_keys = ON");
        PublicationDb_Impl.this.j(_db);
        if (PublicationDb_Impl.this.h != null) {
          int _size = PublicationDb_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            PublicationDb_Impl.this.h.get(_i).a(_db);
          }
        }
      }

      @Override
      public final void e() {
      }

      @Override
      public final void f(r1.a_2 _db) {
        n1.c_2.a(_db);
      }

      // Validates each table in creation order against the description read back from the file. It
      // returns at the first mismatch, with a false flag and text holding the expected and found
      // forms. It returns a true flag with no message only when all ten tables match.
      @Override
      public final a0_2.b_2 g(r1.a_2 _db) {
        // In each column entry, the first number is the column's position within the primary key,
        // with 0 meaning not in the key. The final boolean is whether the column is NOT NULL.
        // These values must mirror the CREATE statement in a exactly, or the table is reported as
        // mismatched.
        final HashMap<String, n1.d_2.a_2> _columnsPublication = new HashMap<String, n1.d_2.a_2>(14);
        _columnsPublication.put("pageid", new n1.d_2.a_2(1, 1, "pageid", "INTEGER", null, true));
        _columnsPublication.put("masterpageid", new n1.d_2.a_2(0, 1, "masterpageid", "INTEGER", null, true));
        _columnsPublication.put("title", new n1.d_2.a_2(0, 1, "title", "TEXT", null, false));
        _columnsPublication.put("publishdate", new n1.d_2.a_2(0, 1, "publishdate", "TEXT", null, false));
        _columnsPublication.put("expiredate", new n1.d_2.a_2(0, 1, "expiredate", "TEXT", null, false));
        _columnsPublication.put("categoryid", new n1.d_2.a_2(0, 1, "categoryid", "INTEGER", null, true));
        _columnsPublication.put("contentCategoryId", new n1.d_2.a_2(0, 1, "contentCategoryId", "TEXT", null, false));
        _columnsPublication.put("uselocaltime", new n1.d_2.a_2(0, 1, "uselocaltime", "INTEGER", null, true));
        _columnsPublication.put("publishstatus", new n1.d_2.a_2(0, 1, "publishstatus", "INTEGER", null, true));
        _columnsPublication.put("collectionItem", new n1.d_2.a_2(0, 1, "collectionItem", "INTEGER", null, true));
        _columnsPublication.put("lifelineTypeId", new n1.d_2.a_2(0, 1, "lifelineTypeId", "INTEGER", null, true));
        _columnsPublication.put("isArchived", new n1.d_2.a_2(0, 1, "isArchived", "INTEGER", null, true));
        _columnsPublication.put("languageIso", new n1.d_2.a_2(0, 1, "languageIso", "TEXT", null, false));
        _columnsPublication.put("isRead", new n1.d_2.a_2(0, 1, "isRead", "INTEGER", null, true));
        final HashSet<n1.d_2.b_2> _foreignKeysPublication = new HashSet<n1.d_2.b_2>(0);
        final HashSet<n1.d_2.d_3> _indicesPublication = new HashSet<n1.d_2.d_3>(0);
        final n1.d_2 _infoPublication = new n1.d_2("Publication", _columnsPublication, _foreignKeysPublication, _indicesPublication);
        final n1.d_2 _existingPublication = n1.d_2.a(_db, "Publication");
        if (! _infoPublication.equals(_existingPublication)) {
          return new a0_2.b_2("Publication(org.torvitia.lifeline.data.generated.Publication).\n"
                  + " Expected:\n" + _infoPublication + "\n"
                  + " Found:\n" + _existingPublication, false);
        }
        final HashMap<String, n1.d_2.a_2> _columnsAsset = new HashMap<String, n1.d_2.a_2>(9);
        _columnsAsset.put("maid", new n1.d_2.a_2(1, 1, "maid", "INTEGER", null, true));
        _columnsAsset.put("type", new n1.d_2.a_2(0, 1, "type", "INTEGER", null, true));
        _columnsAsset.put("filename", new n1.d_2.a_2(0, 1, "filename", "TEXT", null, false));
        _columnsAsset.put("container", new n1.d_2.a_2(0, 1, "container", "TEXT", null, false));
        _columnsAsset.put("digitalasseturl", new n1.d_2.a_2(0, 1, "digitalasseturl", "TEXT", null, false));
        _columnsAsset.put("sortOrder", new n1.d_2.a_2(0, 1, "sortOrder", "INTEGER", null, true));
        _columnsAsset.put("multimediatags", new n1.d_2.a_2(0, 1, "multimediatags", "TEXT", null, false));
        _columnsAsset.put("pageid", new n1.d_2.a_2(0, 1, "pageid", "INTEGER", null, true));
        _columnsAsset.put("contentid", new n1.d_2.a_2(0, 1, "contentid", "INTEGER", null, true));
        // The foreign key entry lists the parent table, the delete action, the update action, the
        // child columns and then the parent columns. It must match the clause written in CREATE
        // TABLE Asset.
        final HashSet<n1.d_2.b_2> _foreignKeysAsset = new HashSet<n1.d_2.b_2>(1);
        _foreignKeysAsset.add(new n1.d_2.b_2("Publication", "CASCADE", "NO ACTION", Arrays.asList("pageid"), Arrays.asList("pageid")));
        final HashSet<n1.d_2.d_3> _indicesAsset = new HashSet<n1.d_2.d_3>(1);
        _indicesAsset.add(new n1.d_2.d_3("index_Asset_pageid", Arrays.asList("pageid"), false));
        final n1.d_2 _infoAsset = new n1.d_2("Asset", _columnsAsset, _foreignKeysAsset, _indicesAsset);
        final n1.d_2 _existingAsset = n1.d_2.a(_db, "Asset");
        if (! _infoAsset.equals(_existingAsset)) {
          return new a0_2.b_2("Asset(org.torvitia.lifeline.data.generated.Asset).\n"
                  + " Expected:\n" + _infoAsset + "\n"
                  + " Found:\n" + _existingAsset, false);
        }
        final HashMap<String, n1.d_2.a_2> _columnsVideoMetadata = new HashMap<String, n1.d_2.a_2>(10);
        _columnsVideoMetadata.put("id", new n1.d_2.a_2(1, 1, "id", "INTEGER", null, true));
        _columnsVideoMetadata.put("bitRate", new n1.d_2.a_2(0, 1, "bitRate", "INTEGER", null, false));
        _columnsVideoMetadata.put("createTimestamp", new n1.d_2.a_2(0, 1, "createTimestamp", "TEXT", null, false));
        _columnsVideoMetadata.put("filename", new n1.d_2.a_2(0, 1, "filename", "TEXT", null, false));
        _columnsVideoMetadata.put("height", new n1.d_2.a_2(0, 1, "height", "INTEGER", null, false));
        _columnsVideoMetadata.put("maid", new n1.d_2.a_2(0, 1, "maid", "INTEGER", null, false));
        _columnsVideoMetadata.put("metadataid", new n1.d_2.a_2(0, 1, "metadataid", "INTEGER", null, false));
        _columnsVideoMetadata.put("size", new n1.d_2.a_2(0, 1, "size", "INTEGER", null, false));
        _columnsVideoMetadata.put("targetBitRate", new n1.d_2.a_2(0, 1, "targetBitRate", "INTEGER", null, false));
        _columnsVideoMetadata.put("width", new n1.d_2.a_2(0, 1, "width", "INTEGER", null, false));
        final HashSet<n1.d_2.b_2> _foreignKeysVideoMetadata = new HashSet<n1.d_2.b_2>(1);
        _foreignKeysVideoMetadata.add(new n1.d_2.b_2("Asset", "CASCADE", "NO ACTION", Arrays.asList("maid"), Arrays.asList("maid")));
        final HashSet<n1.d_2.d_3> _indicesVideoMetadata = new HashSet<n1.d_2.d_3>(1);
        _indicesVideoMetadata.add(new n1.d_2.d_3("index_VideoMetadata_maid", Arrays.asList("maid"), false));
        final n1.d_2 _infoVideoMetadata = new n1.d_2("VideoMetadata", _columnsVideoMetadata, _foreignKeysVideoMetadata, _indicesVideoMetadata);
        final n1.d_2 _existingVideoMetadata = n1.d_2.a(_db, "VideoMetadata");
        if (! _infoVideoMetadata.equals(_existingVideoMetadata)) {
          return new a0_2.b_2("VideoMetadata(org.torvitia.lifeline.data.generated.VideoMetadata).\n"
                  + " Expected:\n" + _infoVideoMetadata + "\n"
                  + " Found:\n" + _existingVideoMetadata, false);
        }
        final HashMap<String, n1.d_2.a_2> _columnsMobileAnalyticRating = new HashMap<String, n1.d_2.a_2>(11);
        // The id here is checked as nullable because the CREATE statement gives it no NOT NULL,
        // although it is declared as an AUTOINCREMENT primary key.
        _columnsMobileAnalyticRating.put("id", new n1.d_2.a_2(1, 1, "id", "INTEGER", null, false));
        _columnsMobileAnalyticRating.put("contentratingid", new n1.d_2.a_2(0, 1, "contentratingid", "INTEGER", null, false));
        _columnsMobileAnalyticRating.put("batchGuid", new n1.d_2.a_2(0, 1, "batchGuid", "TEXT", null, false));
        _columnsMobileAnalyticRating.put("masterPageid", new n1.d_2.a_2(0, 1, "masterPageid", "INTEGER", null, false));
        _columnsMobileAnalyticRating.put("languageIso", new n1.d_2.a_2(0, 1, "languageIso", "TEXT", null, false));
        _columnsMobileAnalyticRating.put("rating", new n1.d_2.a_2(0, 1, "rating", "INTEGER", null, false));
        _columnsMobileAnalyticRating.put("comment", new n1.d_2.a_2(0, 1, "comment", "TEXT", null, false));
        _columnsMobileAnalyticRating.put("utcActiondate", new n1.d_2.a_2(0, 1, "utcActiondate", "TEXT", null, false));
        _columnsMobileAnalyticRating.put("utcOffset", new n1.d_2.a_2(0, 1, "utcOffset", "INTEGER", null, false));
        _columnsMobileAnalyticRating.put("hasBeenSent", new n1.d_2.a_2(0, 1, "hasBeenSent", "INTEGER", null, true));
        _columnsMobileAnalyticRating.put("hasBeenShown", new n1.d_2.a_2(0, 1, "hasBeenShown", "INTEGER", null, true));
        final HashSet<n1.d_2.b_2> _foreignKeysMobileAnalyticRating = new HashSet<n1.d_2.b_2>(0);
        final HashSet<n1.d_2.d_3> _indicesMobileAnalyticRating = new HashSet<n1.d_2.d_3>(0);
        final n1.d_2 _infoMobileAnalyticRating = new n1.d_2("MobileAnalyticRating", _columnsMobileAnalyticRating, _foreignKeysMobileAnalyticRating, _indicesMobileAnalyticRating);
        final n1.d_2 _existingMobileAnalyticRating = n1.d_2.a(_db, "MobileAnalyticRating");
        if (! _infoMobileAnalyticRating.equals(_existingMobileAnalyticRating)) {
          return new a0_2.b_2("MobileAnalyticRating(org.torvitia.lifeline.data.generated.MobileAnalyticRating).\n"
                  + " Expected:\n" + _infoMobileAnalyticRating + "\n"
                  + " Found:\n" + _existingMobileAnalyticRating, false);
        }
        final HashMap<String, n1.d_2.a_2> _columnsCollectionResumePoint = new HashMap<String, n1.d_2.a_2>(3);
        _columnsCollectionResumePoint.put("collectionPageId", new n1.d_2.a_2(1, 1, "collectionPageId", "INTEGER", null, true));
        _columnsCollectionResumePoint.put("childResumePosition", new n1.d_2.a_2(0, 1, "childResumePosition", "INTEGER", null, true));
        _columnsCollectionResumePoint.put("childPageId", new n1.d_2.a_2(0, 1, "childPageId", "INTEGER", null, true));
        final HashSet<n1.d_2.b_2> _foreignKeysCollectionResumePoint = new HashSet<n1.d_2.b_2>(0);
        final HashSet<n1.d_2.d_3> _indicesCollectionResumePoint = new HashSet<n1.d_2.d_3>(0);
        final n1.d_2 _infoCollectionResumePoint = new n1.d_2("CollectionResumePoint", _columnsCollectionResumePoint, _foreignKeysCollectionResumePoint, _indicesCollectionResumePoint);
        final n1.d_2 _existingCollectionResumePoint = n1.d_2.a(_db, "CollectionResumePoint");
        if (! _infoCollectionResumePoint.equals(_existingCollectionResumePoint)) {
          return new a0_2.b_2("CollectionResumePoint(org.torvitia.lifeline.data.CollectionResumePoint).\n"
                  + " Expected:\n" + _infoCollectionResumePoint + "\n"
                  + " Found:\n" + _existingCollectionResumePoint, false);
        }
        final HashMap<String, n1.d_2.a_2> _columnsCollection = new HashMap<String, n1.d_2.a_2>(8);
        _columnsCollection.put("lifelineType", new n1.d_2.a_2(0, 1, "lifelineType", "INTEGER", null, true));
        _columnsCollection.put("pageid", new n1.d_2.a_2(1, 1, "pageid", "INTEGER", null, true));
        _columnsCollection.put("title", new n1.d_2.a_2(0, 1, "title", "TEXT", null, true));
        _columnsCollection.put("categoryid", new n1.d_2.a_2(0, 1, "categoryid", "INTEGER", null, true));
        _columnsCollection.put("publishdate", new n1.d_2.a_2(0, 1, "publishdate", "TEXT", null, true));
        _columnsCollection.put("expiredate", new n1.d_2.a_2(0, 1, "expiredate", "TEXT", null, true));
        _columnsCollection.put("uselocaltime", new n1.d_2.a_2(0, 1, "uselocaltime", "INTEGER", null, true));
        _columnsCollection.put("masterPageid", new n1.d_2.a_2(0, 1, "masterPageid", "INTEGER", null, true));
        final HashSet<n1.d_2.b_2> _foreignKeysCollection = new HashSet<n1.d_2.b_2>(0);
        final HashSet<n1.d_2.d_3> _indicesCollection = new HashSet<n1.d_2.d_3>(0);
        final n1.d_2 _infoCollection = new n1.d_2("Collection", _columnsCollection, _foreignKeysCollection, _indicesCollection);
        final n1.d_2 _existingCollection = n1.d_2.a(_db, "Collection");
        if (! _infoCollection.equals(_existingCollection)) {
          return new a0_2.b_2("Collection(org.torvitia.lifeline.data.generated.Collection).\n"
                  + " Expected:\n" + _infoCollection + "\n"
                  + " Found:\n" + _existingCollection, false);
        }
        final HashMap<String, n1.d_2.a_2> _columnsChildrenItem = new HashMap<String, n1.d_2.a_2>(2);
        _columnsChildrenItem.put("childid", new n1.d_2.a_2(1, 1, "childid", "INTEGER", null, true));
        _columnsChildrenItem.put("parentId", new n1.d_2.a_2(0, 1, "parentId", "INTEGER", null, true));
        final HashSet<n1.d_2.b_2> _foreignKeysChildrenItem = new HashSet<n1.d_2.b_2>(1);
        // The child column parentId points at the parent column pageid in Collection. The two
        // lists are read in order, one element each.
        _foreignKeysChildrenItem.add(new n1.d_2.b_2("Collection", "CASCADE", "NO ACTION", Arrays.asList("parentId"), Arrays.asList("pageid")));
        final HashSet<n1.d_2.d_3> _indicesChildrenItem = new HashSet<n1.d_2.d_3>(1);
        _indicesChildrenItem.add(new n1.d_2.d_3("index_ChildrenItem_parentId", Arrays.asList("parentId"), false));
        final n1.d_2 _infoChildrenItem = new n1.d_2("ChildrenItem", _columnsChildrenItem, _foreignKeysChildrenItem, _indicesChildrenItem);
        final n1.d_2 _existingChildrenItem = n1.d_2.a(_db, "ChildrenItem");
        if (! _infoChildrenItem.equals(_existingChildrenItem)) {
          return new a0_2.b_2("ChildrenItem(org.torvitia.lifeline.data.generated.ChildrenItem).\n"
                  + " Expected:\n" + _infoChildrenItem + "\n"
                  + " Found:\n" + _existingChildrenItem, false);
        }
        final HashMap<String, n1.d_2.a_2> _columnsContent = new HashMap<String, n1.d_2.a_2>(14);
        _columnsContent.put("pageid", new n1.d_2.a_2(1, 1, "pageid", "INTEGER", null, true));
        _columnsContent.put("tapeDate", new n1.d_2.a_2(0, 1, "tapeDate", "TEXT", null, false));
        _columnsContent.put("title", new n1.d_2.a_2(0, 1, "title", "TEXT", null, false));
        _columnsContent.put("quoteText", new n1.d_2.a_2(0, 1, "quoteText", "TEXT", null, false));
        _columnsContent.put("scripture", new n1.d_2.a_2(0, 1, "scripture", "TEXT", null, false));
        _columnsContent.put("scriptureText", new n1.d_2.a_2(0, 1, "scriptureText", "TEXT", null, false));
        _columnsContent.put("quoteFile", new n1.d_2.a_2(0, 1, "quoteFile", "TEXT", null, false));
        _columnsContent.put("summary", new n1.d_2.a_2(0, 1, "summary", "TEXT", null, false));
        _columnsContent.put("textContents", new n1.d_2.a_2(0, 1, "textContents", "TEXT", null, false));
        _columnsContent.put("contentUrl", new n1.d_2.a_2(0, 1, "contentUrl", "TEXT", null, false));
        _columnsContent.put("sortOrder", new n1.d_2.a_2(0, 1, "sortOrder", "INTEGER", null, true));
        _columnsContent.put("contents", new n1.d_2.a_2(0, 1, "contents", "TEXT", null, false));
        _columnsContent.put("publishdate", new n1.d_2.a_2(0, 1, "publishdate", "TEXT", null, false));
        _columnsContent.put("onThisDayPlus", new n1.d_2.a_2(0, 1, "onThisDayPlus", "INTEGER", null, true));
        final HashSet<n1.d_2.b_2> _foreignKeysContent = new HashSet<n1.d_2.b_2>(1);
        _foreignKeysContent.add(new n1.d_2.b_2("Publication", "CASCADE", "NO ACTION", Arrays.asList("pageid"), Arrays.asList("pageid")));
        final HashSet<n1.d_2.d_3> _indicesContent = new HashSet<n1.d_2.d_3>(1);
        _indicesContent.add(new n1.d_2.d_3("index_Content_pageid", Arrays.asList("pageid"), false));
        final n1.d_2 _infoContent = new n1.d_2("Content", _columnsContent, _foreignKeysContent, _indicesContent);
        final n1.d_2 _existingContent = n1.d_2.a(_db, "Content");
        if (! _infoContent.equals(_existingContent)) {
          return new a0_2.b_2("Content(org.torvitia.lifeline.data.generated.Content).\n"
                  + " Expected:\n" + _infoContent + "\n"
                  + " Found:\n" + _existingContent, false);
        }
        final HashMap<String, n1.d_2.a_2> _columnsRadioTape = new HashMap<String, n1.d_2.a_2>(13);
        // language_id is key position 1 and utc_start_time is key position 2. Those positions
        // follow the order in PRIMARY KEY, not the column order, where utc_start_time comes near
        // the end.
        _columnsRadioTape.put("language_id", new n1.d_2.a_2(1, 1, "language_id", "TEXT", null, true));
        _columnsRadioTape.put("order_id", new n1.d_2.a_2(0, 1, "order_id", "INTEGER", null, true));
        _columnsRadioTape.put("product_id", new n1.d_2.a_2(0, 1, "product_id", "TEXT", null, true));
        _columnsRadioTape.put("product_identity_id", new n1.d_2.a_2(0, 1, "product_identity_id", "INTEGER", null, true));
        _columnsRadioTape.put("product_milliseconds", new n1.d_2.a_2(0, 1, "product_milliseconds", "INTEGER", null, true));
        _columnsRadioTape.put("product_title", new n1.d_2.a_2(0, 1, "product_title", "TEXT", null, true));
        _columnsRadioTape.put("product_version", new n1.d_2.a_2(0, 1, "product_version", "TEXT", null, true));
        _columnsRadioTape.put("url_download", new n1.d_2.a_2(0, 1, "url_download", "TEXT", null, true));
        _columnsRadioTape.put("url_stream", new n1.d_2.a_2(0, 1, "url_stream", "TEXT", null, true));
        _columnsRadioTape.put("utc_end_time", new n1.d_2.a_2(0, 1, "utc_end_time", "TEXT", null, true));
        _columnsRadioTape.put("utc_start_time", new n1.d_2.a_2(2, 1, "utc_start_time", "TEXT", null, true));
        _columnsRadioTape.put("ListingType", new n1.d_2.a_2(0, 1, "ListingType", "INTEGER", null, true));
        _columnsRadioTape.put("SermonStartOffsetMs", new n1.d_2.a_2(0, 1, "SermonStartOffsetMs", "INTEGER", null, true));
        final HashSet<n1.d_2.b_2> _foreignKeysRadioTape = new HashSet<n1.d_2.b_2>(0);
        final HashSet<n1.d_2.d_3> _indicesRadioTape = new HashSet<n1.d_2.d_3>(0);
        final n1.d_2 _infoRadioTape = new n1.d_2("RadioTape", _columnsRadioTape, _foreignKeysRadioTape, _indicesRadioTape);
        final n1.d_2 _existingRadioTape = n1.d_2.a(_db, "RadioTape");
        if (! _infoRadioTape.equals(_existingRadioTape)) {
          return new a0_2.b_2("RadioTape(org.torvitia.lifeline.data.generated.RadioTape).\n"
                  + " Expected:\n" + _infoRadioTape + "\n"
                  + " Found:\n" + _existingRadioTape, false);
        }
        final HashMap<String, n1.d_2.a_2> _columnsJournalEntry = new HashMap<String, n1.d_2.a_2>(6);
        // The key positions follow the PRIMARY KEY clause: day is 1, month is 2, year is 3 and
        // user_guid_hash is 4. The column order differs, since note sits between month and year
        // and is marked 0.
        _columnsJournalEntry.put("day", new n1.d_2.a_2(1, 1, "day", "INTEGER", null, true));
        _columnsJournalEntry.put("month", new n1.d_2.a_2(2, 1, "month", "INTEGER", null, true));
        _columnsJournalEntry.put("note", new n1.d_2.a_2(0, 1, "note", "TEXT", null, true));
        _columnsJournalEntry.put("year", new n1.d_2.a_2(3, 1, "year", "INTEGER", null, true));
        _columnsJournalEntry.put("is_synced", new n1.d_2.a_2(0, 1, "is_synced", "INTEGER", null, true));
        _columnsJournalEntry.put("user_guid_hash", new n1.d_2.a_2(4, 1, "user_guid_hash", "TEXT", null, true));
        final HashSet<n1.d_2.b_2> _foreignKeysJournalEntry = new HashSet<n1.d_2.b_2>(0);
        final HashSet<n1.d_2.d_3> _indicesJournalEntry = new HashSet<n1.d_2.d_3>(0);
        final n1.d_2 _infoJournalEntry = new n1.d_2("JournalEntry", _columnsJournalEntry, _foreignKeysJournalEntry, _indicesJournalEntry);
        final n1.d_2 _existingJournalEntry = n1.d_2.a(_db, "JournalEntry");
        if (! _infoJournalEntry.equals(_existingJournalEntry)) {
          return new a0_2.b_2("JournalEntry(org.torvitia.lifeline.data.generated.JournalEntry).\n"
                  + " Expected:\n" + _infoJournalEntry + "\n"
                  + " Found:\n" + _existingJournalEntry, false);
        }
        // Reached only when every table matched. A true flag with a null message lets the open
        // continue.
        return new a0_2.b_2(null, true);
      }
    }, "5270416c8f61e506b326d79a3ea4bf33", "9b4eaa52aa7a275dafd0188aa6a90cb1");
    final Context _context = configuration.b;
    // A configuration without a context cannot build the helper, so it fails here before any file
    // access.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final q1.c_2.b_2 _sqliteConfig = new q1.c_2.b_2(_context, configuration.c, _openCallback, false);
    return configuration.a.a(_sqliteConfig);
  }

  /**
   * Lists all ten tables for change tracking, with no shadow tables and no views. A table added to
   * the schema must also be added here.
   */
  @Override
  public final n_2 e() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new n_2(this, _shadowTablesMap, _viewTables, "Publication","Asset","VideoMetadata","MobileAnalyticRating","CollectionResumePoint","Collection","ChildrenItem","Content","RadioTape","JournalEntry");
  }

  /**
   * Maps each data access type to the converters it needs. Every list is empty because no table
   * column here needs a converter.
   */
  @Override
  public final Map<Class<?>, List<Class<?>>> g() {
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
   * Double-checked lazy creation. The first null check avoids taking the lock once the instance
   * exists. The second check inside the lock keeps two threads from each building one, so every
   * caller gets the same object.
   */
  @Override
  public final EntryStore getEntryStore() {
    if (assetDao != null) {
      return assetDao;
    } else {
      synchronized(this) {
        if(assetDao == null) {
          assetDao = new ResumePointDao(this);
        }
        return assetDao;
      }
    }
  }

  /**
   * Same double-checked pattern as getEntryStore. It builds at most one JournalEntryDao per
   * database instance.
   */
  @Override
  public final JournalDao getJournalDao() {
    if (ratingDao != null) {
      return ratingDao;
    } else {
      synchronized(this) {
        if(ratingDao == null) {
          ratingDao = new JournalEntryDao(this);
        }
        return ratingDao;
      }
    }
  }

  /**
   * Same double-checked pattern. It builds at most one RadioTapeDao2 per database instance.
   */
  @Override
  public final RadioTapeDao getRadioTapeDao() {
    if (videoMetadataDao != null) {
      return videoMetadataDao;
    } else {
      synchronized(this) {
        if(videoMetadataDao == null) {
          videoMetadataDao = new RadioTapeDao2(this);
        }
        return videoMetadataDao;
      }
    }
  }

  /**
   * Same double-checked pattern. It builds at most one MobileAnalyticRatingDao per database
   * instance.
   */
  @Override
  public final RatingDao getRatingDao() {
    if (publicationDao != null) {
      return publicationDao;
    } else {
      synchronized(this) {
        if(publicationDao == null) {
          publicationDao = new MobileAnalyticRatingDao(this);
        }
        return publicationDao;
      }
    }
  }
}
