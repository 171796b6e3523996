/*
 * Yields one device id per app install. The first factory makes a random UUID and stores its
 * string in the preferences, and later factories read that string back, so the id changes only
 * when the app data is cleared.
 */
package com.obnoto.logindemo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obnoto.logindemo.config.Config;

import java.util.UUID;

/**
 * @描述 设备唯一标识:首次生成后保存在Config.PREFS_FILE中,之后一直使用同一个
 */
public class DeviceUuidFactory {
    private UUID uuid;

    public DeviceUuidFactory(Context context) {
        // Locks on the class so two factories created at once on different threads cannot each
        // generate and store a different id.
        synchronized (DeviceUuidFactory.class) {
            SharedPreferences prefs = context.getSharedPreferences(Config.PREFS_FILE, Context.MODE_PRIVATE);
            String id = prefs.getString(Config.PREFS_DEVICE_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                // commit writes synchronously, so the id is stored before the constructor returns.
                prefs.edit().putString(Config.PREFS_DEVICE_ID, id).commit();
            }
            uuid = UUID.fromString(id);
        }
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
