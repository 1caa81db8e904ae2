package com.daldevel.summitapp.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.daldevel.summitapp.dao.LoginDetailDao;
import com.daldevel.summitapp.dao.UserDetailDao;
import com.daldevel.summitapp.entity.LoginDetail;
import com.daldevel.summitapp.entity.UserDetail;

/**
 * The app's local database: remembered logins and stored user profiles. Room loads the
 * implementation, AppDatabase_Impl, by name. Callers run every DAO call off the main thread.
 */
@Database(entities = {LoginDetail.class, UserDetail.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static final String DATABASE_NAME = "summitapp-db";

    private static AppDatabase INSTANCE;

    public abstract LoginDetailDao loginDetailDao();

    public abstract UserDetailDao userDetailDao();

    // One instance for the whole process, built on the application context so no Activity leaks.
    public static synchronized AppDatabase getAppDatabase(Context context) {
        if (INSTANCE == null) {
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, DATABASE_NAME)
                    .build();
        }
        return INSTANCE;
    }
}
