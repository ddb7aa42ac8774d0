/*
 * Passes reads and writes through to SharePreferenceUtil, so both classes use the one "feige"
 * store; clearSet wipes every key in it.
 */
package com.lormetor.utils;

import android.content.Context;

/** Same store as SharePreferenceUtil; also clears it. */
public class SharedDataUtil {

    public static String getSharedStringData(Context ctx, String key) {
        return SharePreferenceUtil.getSharedStringData(ctx, key);
    }

    public static void setSharedStringData(Context ctx, String key, String value) {
        SharePreferenceUtil.setSharedStringData(ctx, key, value);
    }

    /**
     * apply writes to disk later, but reads in this process see the cleared store at once.
     */
    public static void clearSet(Context ctx) {
        SharePreferenceUtil.prefs(ctx).edit().clear().apply();
    }
}
