/*
 * Declares the UserDetail table operations (list, insert, delete, update, lookup by user_name, row
 * count) that UserDetailDao_Impl carries out.
 */
package com.daldevel.summitapp.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.daldevel.summitapp.entity.UserDetail;

import java.util.List;

@Dao
public interface UserDetailDao {
    @Query("SELECT * FROM UserDetail")
    List<UserDetail> getAll();

    @Insert
    void insertAll(UserDetail... userDetails);

    @Insert
    void insert(UserDetail userDetail);

    @Delete
    void delete(UserDetail userDetail);

    @Update
    void update(UserDetail userDetail);

    /**
     * Returns one entity although LIKE may match several rows; UserDetailDao_Impl keeps the first
     * match or returns null.
     */
    @Query("SELECT * FROM UserDetail where user_name LIKE  :user_name")
    UserDetail findByName(String user_name);

    @Query("SELECT COUNT(*) from UserDetail")
    int countUsers();

}
