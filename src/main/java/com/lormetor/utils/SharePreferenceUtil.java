package com.lormetor.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** String values in the app's one preferences store "feige". */
public class SharePreferenceUtil {
    public static final String NAME = "feige";

    static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** The stored value, or "" for a missing key. */
    public static String getSharedStringData(Context ctx, String key) {
        return prefs(ctx).getString(key, "");
    }

    public static void setSharedStringData(Context ctx, String key, String value) {
        prefs(ctx).edit().putString(key, value).apply();
    }
}
