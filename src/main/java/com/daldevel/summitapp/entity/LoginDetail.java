package com.daldevel.summitapp.entity;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * A remembered login, one row of the LoginDetail table. loginid 0 lets the database pick the key
 * on insert. savePassword is "Y" when userPassword holds the password, "N" otherwise.
 */
@Entity(tableName = "LoginDetail")
public class LoginDetail {

    @PrimaryKey(autoGenerate = true)
    private int loginid;

    @ColumnInfo(name = "user_name")
    private String userName;

    @ColumnInfo(name = "user_password")
    private String userPassword;

    @ColumnInfo(name = "save_password")
    private String savePassword;

    public int getLoginid() {
        return loginid;
    }

    public void setLoginid(int loginid) {
        this.loginid = loginid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getSavePassword() {
        return savePassword;
    }

    public void setSavePassword(String savePassword) {
        this.savePassword = savePassword;
    }
}
