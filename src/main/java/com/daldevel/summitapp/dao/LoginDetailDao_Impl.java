/*
 * Carries out the LoginDetail queries against a RoomDatabase. The constructor builds insert,
 * delete and update adapters once, each pairing a SQL string with a bind step that copies
 * LoginDetail getters into statement parameters. Writes run one adapter call inside a transaction;
 * reads acquire a pooled query, map cursor columns by name into new LoginDetail objects through
 * setters, then close the cursor and release the query in finally.
 */
package com.daldevel.summitapp.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.daldevel.summitapp.entity.LoginDetail;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class LoginDetailDao_Impl implements LoginDetailDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfLoginDetail;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfLoginDetail;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfLoginDetail;

  public LoginDetailDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLoginDetail = new EntityInsertionAdapter<LoginDetail>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail the statement with an exception; nullif(?, 0)
        // turns a loginid of 0, the int default for an unset id, into NULL so it is not stored as
        // key 0.
        return "INSERT OR ABORT INTO `LoginDetail`(`loginid`,`user_name`,`user_password`,`save_password`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LoginDetail value) {
        stmt.bindLong(1, value.getLoginid());
        // Nullable strings go through bindNull, since bindString does not accept null; the column
        // then stores SQL NULL.
        if (value.getUserName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserName());
        }
        if (value.getUserPassword() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserPassword());
        }
        if (value.getSavePassword() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSavePassword());
        }
      }
    };
    this.__deletionAdapterOfLoginDetail = new EntityDeletionOrUpdateAdapter<LoginDetail>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on loginid alone; the other fields of the passed object are ignored,
        // and an id with no row deletes nothing without error.
        return "DELETE FROM `LoginDetail` WHERE `loginid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LoginDetail value) {
        stmt.bindLong(1, value.getLoginid());
      }
    };
    this.__updateAdapterOfLoginDetail = new EntityDeletionOrUpdateAdapter<LoginDetail>(__db) {
      @Override
      public String createQuery() {
        // loginid is bound both as the new value and in the WHERE clause, so the key itself never
        // changes; a loginid with no row updates nothing.
        return "UPDATE OR ABORT `LoginDetail` SET `loginid` = ?,`user_name` = ?,`user_password` = ?,`save_password` = ? WHERE `loginid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LoginDetail value) {
        stmt.bindLong(1, value.getLoginid());
        if (value.getUserName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserName());
        }
        if (value.getUserPassword() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserPassword());
        }
        if (value.getSavePassword() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSavePassword());
        }
        stmt.bindLong(5, value.getLoginid());
      }
    };
  }

  @Override
  public void insert(final LoginDetail loginDetail) {
    // setTransactionSuccessful is reached only if the insert returns normally; endTransaction in
    // finally then commits, or rolls back when an exception skipped the mark.
    __db.beginTransaction();
    try {
      __insertionAdapterOfLoginDetail.insert(loginDetail);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertAll(final LoginDetail... loginDetails) {
    __db.beginTransaction();
    try {
      // All objects are inserted in one transaction, so if the third of five fails, the first two
      // are rolled back too.
      __insertionAdapterOfLoginDetail.insert(loginDetails);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final LoginDetail loginDetail) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfLoginDetail.handle(loginDetail);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final LoginDetail loginDetail) {
    __db.beginTransaction();
    try {
      __updateAdapterOfLoginDetail.handle(loginDetail);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LoginDetail> getAll() {
    final String _sql = "SELECT * FROM LoginDetail";
    // Borrows a pooled query with 0 arguments; it must go back through release in the finally
    // block, after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are looked up by name once before the loop; a missing column throws
      // IllegalArgumentException instead of reading a wrong index.
      final int _cursorIndexOfLoginid = _cursor.getColumnIndexOrThrow("loginid");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfUserPassword = _cursor.getColumnIndexOrThrow("user_password");
      final int _cursorIndexOfSavePassword = _cursor.getColumnIndexOrThrow("save_password");
      final List<LoginDetail> _result = new ArrayList<LoginDetail>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LoginDetail _item;
        _item = new LoginDetail();
        final int _tmpLoginid;
        _tmpLoginid = _cursor.getInt(_cursorIndexOfLoginid);
        _item.setLoginid(_tmpLoginid);
        final String _tmpUserName;
        // getString returns null for a NULL column, so unset names and passwords come back as null
        // fields.
        _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        _item.setUserName(_tmpUserName);
        final String _tmpUserPassword;
        _tmpUserPassword = _cursor.getString(_cursorIndexOfUserPassword);
        _item.setUserPassword(_tmpUserPassword);
        final String _tmpSavePassword;
        _tmpSavePassword = _cursor.getString(_cursorIndexOfSavePassword);
        _item.setSavePassword(_tmpSavePassword);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LoginDetail findByName(final String user_name) {
    // LIKE means % and _ in the argument act as wildcards, and SQLite compares ASCII letters
    // without regard to case by default.
    final String _sql = "SELECT * FROM LoginDetail where user_name LIKE  ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds as NULL; user_name LIKE NULL is never true, so the query finds no row and
    // the method returns null.
    if (user_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, user_name);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfLoginid = _cursor.getColumnIndexOrThrow("loginid");
      final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
      final int _cursorIndexOfUserPassword = _cursor.getColumnIndexOrThrow("user_password");
      final int _cursorIndexOfSavePassword = _cursor.getColumnIndexOrThrow("save_password");
      final LoginDetail _result;
      // Only the first row is read: with several matches the rest are dropped, and with none the
      // result is null.
      if(_cursor.moveToFirst()) {
        _result = new LoginDetail();
        final int _tmpLoginid;
        _tmpLoginid = _cursor.getInt(_cursorIndexOfLoginid);
        _result.setLoginid(_tmpLoginid);
        final String _tmpUserName;
        _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        _result.setUserName(_tmpUserName);
        final String _tmpUserPassword;
        _tmpUserPassword = _cursor.getString(_cursorIndexOfUserPassword);
        _result.setUserPassword(_tmpUserPassword);
        final String _tmpSavePassword;
        _tmpSavePassword = _cursor.getString(_cursorIndexOfSavePassword);
        _result.setSavePassword(_tmpSavePassword);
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
    final String _sql = "SELECT COUNT(*) from LoginDetail";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT(*) without GROUP BY yields exactly one row, so the else branch giving 0 is only a
      // fallback.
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
