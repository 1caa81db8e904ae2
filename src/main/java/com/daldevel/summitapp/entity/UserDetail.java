/*
 * Maps one stored user profile onto a row of the UserDetail Room table, and Room reads and writes
 * each column through the matching getter and setter. Each column has an explicit snake-case name,
 * so renaming a Java field leaves the stored column, and any query that names it, unchanged.
 */
package com.daldevel.summitapp.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * A stored user profile, one row of the UserDetail table. uid 0 lets the database pick the key on
 * insert.
 */
@Entity(tableName = "UserDetail")
public class UserDetail {

    @PrimaryKey(autoGenerate = true)
    private int uid;

    @ColumnInfo(name = "user_name")
    private String userName;

    @ColumnInfo(name = "profile_image")
    private String profileImage;

    @ColumnInfo(name = "profile_image_path")
    private String profileImagePath;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getProfileImagePath() {
        return profileImagePath;
    }

    public void setProfileImagePath(String profileImagePath) {
        this.profileImagePath = profileImagePath;
    }
}
