/*
 * Stand-in for the push service's client library, which can't be had here. It gives this
 * install a registration id (made once, kept) and names the extras with which the push service
 * opens a message screen; the service itself, which delivers messages, is not rebuilt.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.EXTRA_NOTIFICATION_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.EXTRA_ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA_EXTRA";

    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        String id = prefs.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString("registration_id", id).commit();
        }
        return id;
    }
}
