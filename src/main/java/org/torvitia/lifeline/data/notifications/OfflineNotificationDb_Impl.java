/*
 * Room implementation of the offline notification database. It builds the open helper that
 * creates, validates and migrates the single OfflineNotificationState table, and it hands out one
 * shared NotificationDao. The delegate's callbacks run inside Room's open sequence, so onOpen
 * stores the database and starts the invalidation tracker before the user callbacks run. The table
 * name appears in the create, drop, delete and validation strings and in the tracker, so a rename
 * must change every one of them together.
 */
package org.torvitia.lifeline.data.notifications;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dao.NotificationDao;
import dao.NotificationDao_Impl;

public final class OfflineNotificationDb_Impl extends OfflineNotificationDb {
  /**
   * Created lazily by getOfflineNotificationDao; volatile so the unsynchronized first read sees a
   * fully constructed instance published by another thread.
   */
  public volatile NotificationDao_Impl _notificationDao;

  @Override
  public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's 1 is the schema version, and the two hashes passed after it let
    // RoomOpenHelper detect a file whose schema differs from this one.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public final void createAllTables(SupportSQLiteDatabase _db) {
        // pageId is the primary key, so each page has at most one row; timeStamp is the only
        // nullable column.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `OfflineNotificationState` (`pageId` INTEGER NOT NULL, `wasFired` INTEGER NOT NULL, `wasScheduled` INTEGER NOT NULL, `timeStamp` TEXT, PRIMARY KEY(`pageId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The master row stores the identity hash that later opens compare against; INSERT OR
        // REPLACE keeps it a single row if creation runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '60943d14dfe5731e9a8ef08d53d25190')");
      }

      @Override
      public final void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on destructive migration: the table is dropped and each registered callback is told
        // before Room recreates the schema.
        _db.execSQL("DROP TABLE IF EXISTS `OfflineNotificationState`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public final void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public final void onOpen(SupportSQLiteDatabase _db) {
        // Assigned first so the invalidation tracker and the user callbacks below already see the
        // open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public final void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public final void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsOfflineNotificationState = new HashMap<String, TableInfo.Column>(4);
        // Column arguments are name, SQL type, not-null and primary-key position; pageId is key
        // column 1 and the other columns are 0.
        _columnsOfflineNotificationState.put("pageId", new TableInfo.Column("pageId", "INTEGER", true, 1, null, 1));
        _columnsOfflineNotificationState.put("wasFired", new TableInfo.Column("wasFired", "INTEGER", true, 0, null, 1));
        _columnsOfflineNotificationState.put("wasScheduled", new TableInfo.Column("wasScheduled", "INTEGER", true, 0, null, 1));
        _columnsOfflineNotificationState.put("timeStamp", new TableInfo.Column("timeStamp", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOfflineNotificationState = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOfflineNotificationState = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOfflineNotificationState = new TableInfo("OfflineNotificationState", _columnsOfflineNotificationState, _foreignKeysOfflineNotificationState, _indicesOfflineNotificationState);
        // Reads the actual table from the file; any difference in columns, foreign keys or indices
        // fails validation, and the message shows both expected and found schemas.
        final TableInfo _existingOfflineNotificationState = TableInfo.read(_db, "OfflineNotificationState");
        if (! _infoOfflineNotificationState.equals(_existingOfflineNotificationState)) {
          return new RoomOpenHelper.ValidationResult(false, "OfflineNotificationState(org.torvitia.lifeline.data.notifications.OfflineNotificationState).\n"
                  + " Expected:\n" + _infoOfflineNotificationState + "\n"
                  + " Found:\n" + _existingOfflineNotificationState);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "60943d14dfe5731e9a8ef08d53d25190", "56ce45e51fa5d806c32c659effdf7f04");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public final void clearAllTables() {
    // Room forbids this on the main thread because the delete, checkpoint and VACUUM all block on
    // disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `OfflineNotificationState`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint writes the deletions into the main file;
      // SQLite rejects VACUUM inside a transaction, so the shrink is skipped while an outer
      // transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public final InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only OfflineNotificationState is observed; there are no shadow tables or views to map.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "OfflineNotificationState");
  }

  @Override
  public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO is registered with an empty list, so it requires no type converters.
    _typeConvertersMap.put(NotificationDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public final NotificationDao getOfflineNotificationDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // check inside the lock stops two threads from each creating an instance.
    if (_notificationDao != null) {
      return _notificationDao;
    } else {
      synchronized(this) {
        if(_notificationDao == null) {
          _notificationDao = new NotificationDao_Impl(this);
        }
        return _notificationDao;
      }
    }
  }
}
