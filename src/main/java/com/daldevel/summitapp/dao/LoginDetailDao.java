/*
 * Declares the LoginDetail table operations (list, insert, delete, update, lookup by user_name,
 * row count) that LoginDetailDao_Impl carries out.
 */
package com.daldevel.summitapp.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.daldevel.summitapp.entity.LoginDetail;

import java.util.List;

@Dao
public interface LoginDetailDao {
    @Query("SELECT * FROM LoginDetail")
    List<LoginDetail> getAll();

    @Insert
    void insertAll(LoginDetail... loginDetails);

    @Insert
    void insert(LoginDetail loginDetail);

    @Delete
    void delete(LoginDetail loginDetail);

    @Update
    void update(LoginDetail loginDetail);

    /**
     * Returns a single entity even though LIKE can match several rows; LoginDetailDao_Impl keeps
     * the first match or gives null.
     */
    @Query("SELECT * FROM LoginDetail where user_name LIKE  :user_name")
    LoginDetail findByName(String user_name);

    @Query("SELECT COUNT(*) from LoginDetail")
    int countUsers();

}
