/*
 * Writes verbose messages under one fixed tag, only while Utils.isProduction is false; a null
 * message logs as "null".
 */
package com.lormetor.utils;

import android.util.Log;

/** Debug log, silent in production. */
public class LLog {
    private static final String TAG = "feige";

    public static void v(String msg) {
        if (!Utils.isProduction) {
            Log.v(TAG, String.valueOf(msg));
        }
    }
}
