/*
 * Supplies the Room implementation of AppDatabase. Room calls createOpenHelper and
 * createInvalidationTracker during setup. The open helper's delegate creates the two tables,
 * validates them and runs registered callbacks, while the tracker watches both tables for changes.
 * clearAllTables empties both tables in one transaction. Each DAO getter builds its DAO object
 * once per database and then reuses it.
 */
package com.daldevel.summitapp.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.daldevel.summitapp.dao.LoginDetailDao;
import com.daldevel.summitapp.dao.LoginDetailDao_Impl;
import com.daldevel.summitapp.dao.UserDetailDao;
import com.daldevel.summitapp.dao.UserDetailDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room looks this class up by name (AppDatabase + "_Impl"). Written by hand in the form Room 1.1.x
 * generates: the tables match the SQL of the checked-in dao/*_Impl classes.
 */
@SuppressWarnings("unchecked")
public class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile makes the unsynchronized first read in loginDetailDao see a fully built DAO.
   */
  private volatile LoginDetailDao _loginDetailDao;

  private volatile UserDetailDao _userDetailDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) must match version = 1 in @Database. The two strings passed after the delegate
    // are the identity hashes that RoomOpenHelper compares with the one stored in
    // room_master_table. The first must equal the value written by createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // These column names and types must agree with the DAO SQL and with the TableInfo built in
        // validateMigration. IF NOT EXISTS lets a rerun leave existing tables alone.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `LoginDetail` (`loginid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_name` TEXT, `user_password` TEXT, `save_password` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserDetail` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_name` TEXT, `profile_image` TEXT, `profile_image_path` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The row id is constant, so INSERT OR REPLACE always rewrites the single row that holds
        // the identity hash.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"0fda8d16d944d5a4f4f64e4814d121ed\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the two entity tables; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `LoginDetail`");
        _db.execSQL("DROP TABLE IF EXISTS `UserDetail`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Forwards to any callbacks registered on the Room builder, if there are any.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker is initialized on this same connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Only reached after a migration; version 1 has none, but the check mirrors Room's.
        final HashMap<String, TableInfo.Column> _columnsLoginDetail = new HashMap<String, TableInfo.Column>(4);
        // The Column arguments are name, type, not-null and primary-key position. loginid is not
        // null and the first key column; a position of 0 means a column is not part of the key.
        _columnsLoginDetail.put("loginid", new TableInfo.Column("loginid", "INTEGER", true, 1));
        _columnsLoginDetail.put("user_name", new TableInfo.Column("user_name", "TEXT", false, 0));
        _columnsLoginDetail.put("user_password", new TableInfo.Column("user_password", "TEXT", false, 0));
        _columnsLoginDetail.put("save_password", new TableInfo.Column("save_password", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLoginDetail = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLoginDetail = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLoginDetail = new TableInfo("LoginDetail", _columnsLoginDetail, _foreignKeysLoginDetail, _indicesLoginDetail);
        final TableInfo _existingLoginDetail = TableInfo.read(_db, "LoginDetail");
        // Compares the expected schema with the one SQLite reports. Any difference throws, with
        // both descriptions in the message.
        if (! _infoLoginDetail.equals(_existingLoginDetail)) {
          throw new IllegalStateException("Migration didn't properly handle LoginDetail(com.daldevel.summitapp.entity.LoginDetail).\n"
                  + " Expected:\n" + _infoLoginDetail + "\n"
                  + " Found:\n" + _existingLoginDetail);
        }
        final HashMap<String, TableInfo.Column> _columnsUserDetail = new HashMap<String, TableInfo.Column>(4);
        _columnsUserDetail.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
        _columnsUserDetail.put("user_name", new TableInfo.Column("user_name", "TEXT", false, 0));
        _columnsUserDetail.put("profile_image", new TableInfo.Column("profile_image", "TEXT", false, 0));
        _columnsUserDetail.put("profile_image_path", new TableInfo.Column("profile_image_path", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserDetail = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserDetail = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserDetail = new TableInfo("UserDetail", _columnsUserDetail, _foreignKeysUserDetail, _indicesUserDetail);
        final TableInfo _existingUserDetail = TableInfo.read(_db, "UserDetail");
        if (! _infoUserDetail.equals(_existingUserDetail)) {
          throw new IllegalStateException("Migration didn't properly handle UserDetail(com.daldevel.summitapp.entity.UserDetail).\n"
                  + " Expected:\n" + _infoUserDetail + "\n"
                  + " Found:\n" + _existingUserDetail);
        }
      }
    }, "0fda8d16d944d5a4f4f64e4814d121ed", "7e2be49c4ed1d216a42b2984005681be");
    // Uses the builder's database name and the callback above. The open helper itself comes from
    // the factory in the configuration.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The names must match the created tables exactly, because observers are matched by table
    // name.
    return new InvalidationTracker(this, "LoginDetail","UserDetail");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes run in one transaction, so either both tables are emptied or neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `LoginDetail`");
      _db.execSQL("DELETE FROM `UserDetail`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, the WAL is checkpointed and the file vacuumed to give back
      // space. VACUUM cannot run inside a transaction, so it is skipped when the caller still
      // holds one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public LoginDetailDao loginDetailDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // check inside the lock keeps two threads from each building one.
    if (_loginDetailDao != null) {
      return _loginDetailDao;
    } else {
      synchronized(this) {
        if(_loginDetailDao == null) {
          _loginDetailDao = new LoginDetailDao_Impl(this);
        }
        return _loginDetailDao;
      }
    }
  }

  @Override
  public UserDetailDao userDetailDao() {
    if (_userDetailDao != null) {
      return _userDetailDao;
    } else {
      synchronized(this) {
        if(_userDetailDao == null) {
          _userDetailDao = new UserDetailDao_Impl(this);
        }
        return _userDetailDao;
      }
    }
  }
}
