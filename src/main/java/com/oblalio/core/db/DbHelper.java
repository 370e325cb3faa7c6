/*
 * Creates oblalio.db at schema version 1, with a user table that maps a name to a password.
 * onUpgrade does nothing, so raising the version leaves the table unchanged.
 */
package com.oblalio.core.db;

import android.content.Context;
import android.database.sqlite.*;

public class DbHelper extends SQLiteOpenHelper {

    public DbHelper(Context context) { super(context, "oblalio.db", null, 1); }

    @Override
    public void onCreate(SQLiteDatabase db) { db.execSQL("CREATE TABLE user(name TEXT PRIMARY KEY, password TEXT)"); }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
}
