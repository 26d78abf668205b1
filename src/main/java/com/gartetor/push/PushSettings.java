package com.gartetor.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push settings: whether the user accepts pushes ("accept_push_msg", on until turned off),
 * the device's token and the results of the last server registrations.
 */
public class PushSettings {

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("push_settings", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, true);
    }

    /** The stored text, or "" when none is stored. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void setToken(Context context, String token) {
        prefs(context).edit().putString("token", token).commit();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static void setInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }
}
