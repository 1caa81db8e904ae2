/*
 * Carries out the UserDetail queries against a RoomDatabase. The constructor builds insert, delete
 * and update adapters once, each pairing a SQL string with a bind step that copies UserDetail
 * getters into parameters. Writes run each adapter inside a transaction; reads acquire a pooled
 * query, map cursor columns by name into new UserDetail objects through setters, and close the
 * cursor and release the query in finally.
 */
package com.daldevel.summitapp.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.daldevel.summitapp.entity.UserDetail;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class UserDetailDao_Impl implements UserDetailDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfUserDetail;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUserDetail;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfUserDetail;

  public UserDetailDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserDetail = new EntityInsertionAdapter<UserDetail>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores a uid of 0, the int default for an unset id, as NULL rather than as
        // key 0; OR ABORT turns a constraint conflict into an exception that ends the statement.
        return "INSERT OR ABORT INTO `UserDetail`(`uid`,`user_name`,`profile_image`,`profile_image_path`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserDetail value) {
        stmt.bindLong(1, value.getUid());
        // bindString does not take null, so a missing user name, image or path is bound as SQL
        // NULL with bindNull instead.
        if (value.getUserName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserName());
        }
        if (value.getProfileImage() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProfileImage());
        }
        if (value.getProfileImagePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getProfileImagePath());
        }
      }
    };
    this.__deletionAdapterOfUserDetail = new EntityDeletionOrUpdateAdapter<UserDetail>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on uid only; the name and image fields of the argument play no part,
        // and an unknown uid removes nothing.
        return "DELETE FROM `UserDetail` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserDetail value) {
        stmt.bindLong(1, value.getUid());
      }
    };
    this.__updateAdapterOfUserDetail = new EntityDeletionOrUpdateAdapter<UserDetail>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `UserDetail` SET `uid` = ?,`user_name` = ?,`profile_image` = ?,`profile_image_path` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserDetail value) {
        stmt.bindLong(1, value.getUid());
        if (value.getUserName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserName());
        }
        if (value.getProfileImage() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getProfileImage());
        }
        if (value.getProfileImagePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getProfileImagePath());
        }
        // The same uid fills the WHERE parameter and the SET uid parameter, so the update finds
        // the row by key and leaves the key unchanged; an unknown uid changes no row.
        stmt.bindLong(5, value.getUid());
      }
    };
  }

  @Override
  public void insert(final UserDetail userDetail) {
    // The success mark is set only when the insert returns normally; endTransaction in finally
    // commits, or rolls back after an exception.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserDetail.insert(userDetail);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final UserDetail... userDetails) {
    // One transaction covers the whole array: a conflict on the fourth of six elements undoes the
    // three already inserted.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserDetail.insert(userDetails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final UserDetail userDetail) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfUserDetail.handle(userDetail);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final UserDetail userDetail) {
    __db.beginTransaction();
    try {
      __updateAdapterOfUserDetail.handle(userDetail);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<UserDetail> getAll() {
    final String _sql = "SELECT * FROM UserDetail";
    // acquire takes a pooled query object for 0 arguments; release in finally hands it back after
    // the cursor is closed, even when mapping throws.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indexes resolve by column name once before the loop, and getColumnIndexOrThrow throws
      // IllegalArgumentException if a column is missing.
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfProfileImage = _cursor.getColumnIndexOrThrow("profile_image");
      final int _cursorIndexOfProfileImagePath = _cursor.getColumnIndexOrThrow("profile_image_path");
      final List<UserDetail> _result = new ArrayList<UserDetail>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserDetail _item;
        _item = new UserDetail();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _item.setUid(_tmpUid);
        final String _tmpUserName;
        _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        _item.setUserName(_tmpUserName);
        final String _tmpProfileImage;
        // getString gives null for a NULL column, so unset image names and paths reach the entity
        // as null.
        _tmpProfileImage = _cursor.getString(_cursorIndexOfProfileImage);
        _item.setProfileImage(_tmpProfileImage);
        final String _tmpProfileImagePath;
        _tmpProfileImagePath = _cursor.getString(_cursorIndexOfProfileImagePath);
        _item.setProfileImagePath(_tmpProfileImagePath);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public UserDetail findByName(final String user_name) {
    // LIKE treats % and _ in the name as wildcards and, in SQLite by default, ignores case for
    // ASCII letters, so several rows may match.
    final String _sql = "SELECT * FROM UserDetail where user_name LIKE  ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL; LIKE against NULL is never true, so no row matches and the method
    // returns null.
    if (user_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_name);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfProfileImage = _cursor.getColumnIndexOrThrow("profile_image");
      final int _cursorIndexOfProfileImagePath = _cursor.getColumnIndexOrThrow("profile_image_path");
      final UserDetail _result;
      // Only the first matching row is mapped; further matches are ignored and no match yields
      // null.
      if(_cursor.moveToFirst()) {
        _result = new UserDetail();
        final int _tmpUid;
        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
        _result.setUid(_tmpUid);
        final String _tmpUserName;
        _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        _result.setUserName(_tmpUserName);
        final String _tmpProfileImage;
        _tmpProfileImage = _cursor.getString(_cursorIndexOfProfileImage);
        _result.setProfileImage(_tmpProfileImage);
        final String _tmpProfileImagePath;
        _tmpProfileImagePath = _cursor.getString(_cursorIndexOfProfileImagePath);
        _result.setProfileImagePath(_tmpProfileImagePath);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countUsers() {
    final String _sql = "SELECT COUNT(*) from UserDetail";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // An aggregate with no GROUP BY always returns one row, so the 0 branch is only a fallback.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
