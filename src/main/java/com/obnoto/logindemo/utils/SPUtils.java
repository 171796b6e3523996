/*
 * Stores one value in the "share_data" preferences file, choosing the typed put from the value's
 * runtime class.
 */
package com.obnoto.logindemo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @描述 按值的类型保存到应用的SharedPreferences
 */
public class SPUtils {
    public static final String FILE_NAME = "share_data";

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Strings and every other type land here: a Double 1.5 is stored as the string "1.5",
            // and null becomes "null".
            editor.putString(key, String.valueOf(object));
        }
        // apply updates memory at once and writes to disk in the background, so readers in the
        // same process see the value right away.
        editor.apply();
    }
}
