/*
 * Reads and writes boolean flags in one private SharedPreferences file: a key never written reads
 * as false, and writes go through apply(), which does not wait for the disk write.
 */
package com.oblalio.core.utils;

import android.content.Context;

public class PreferenceUtil {
    private static final String FILE_NAME = "oblalio_sdk";

    public static boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
