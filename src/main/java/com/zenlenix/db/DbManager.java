package com.zenlenix.db;

import android.arch.persistence.room.Room;
import android.content.Context;

/**
 * The app's database, opened once at start with the application context. Queries may run on the
 * main thread, since screens read the stored user and baby there.
 */
public class DbManager {

    private static DbManager sInstance;

    private final AppDataBase mDataBase;

    private DbManager(Context context) {
        mDataBase = Room.databaseBuilder(context, AppDataBase.class, "zenlenix.db")
                .allowMainThreadQueries()
                .build();
    }

    public static void init(Context context) {
        sInstance = new DbManager(context.getApplicationContext());
    }

    public static DbManager getInstance() {
        return sInstance;
    }

    public AppDataBase getDataBase() {
        return mDataBase;
    }
}
