/*
 * Reads and writes rows of the user table through DbManager's database. findPassword returns the
 * stored value, or null when the name is absent. savePassword inserts or replaces by name, since
 * name is the primary key. LoginManager also keeps the last account under the name "cur".
 */
package com.oblalio.core.db;

import android.database.Cursor;

public class UserDao {
    private static final UserDao sInstance = new UserDao();

    public static UserDao getInstance() { return sInstance; }

    public String findPassword(String name) {
        try (Cursor cursor = DbManager.getInstance().getDatabase().rawQuery("SELECT password FROM user WHERE name = ?", new String[]{name})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public void savePassword(String name, String password) {
        DbManager.getInstance().getDatabase()
                .execSQL("INSERT OR REPLACE INTO user(name, password) VALUES(?, ?)", new Object[]{name, password});
    }
}
