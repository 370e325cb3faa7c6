/*
 * Holds the one SQLiteOpenHelper that UserDao uses. initializeInstance must run before
 * getInstance, which returns null until then. A second call replaces the instance.
 */
package com.oblalio.core.db;

import android.database.sqlite.*;

public class DbManager {
    private static DbManager sInstance;
    private SQLiteOpenHelper mHelper;

    public static synchronized void initializeInstance(SQLiteOpenHelper helper) {
        sInstance = new DbManager();
        sInstance.mHelper = helper;
    }

    public static synchronized DbManager getInstance() { return sInstance; }

    public SQLiteDatabase getDatabase() { return mHelper.getWritableDatabase(); }
}
