package com.melravia.insurantmanager.utils;

import android.content.Context;

/**
 * Stores strings in SharedPreferences files: one file per name, read back by key.
 */
public class CacheUtils {

    public static void sp_Save(Context context, String name, String key, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public static String sp_Read(Context context, String name, String key) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * Removes everything stored in the file of that name.
     */
    public static void sp_Delete(Context context, String name) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
