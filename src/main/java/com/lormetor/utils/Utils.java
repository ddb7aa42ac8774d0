package com.lormetor.utils;

import android.content.Context;
import android.media.ExifInterface;
import android.provider.Settings;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

/** App-wide settings and small helpers. */
public class Utils {
    /** Backend address (setting); "api/..." is appended to it. */
    public static String BaseUrl = System.getProperty("feige.baseUrl", "http://127.0.0.1:8080/APP/");
    /** Prefix of the relative image paths the backend returns (setting). */
    public static String BaseImgUrl = System.getProperty("feige.imgUrl", BaseUrl);
    /** The screen in front; set by BaseActivity in onCreate/onResume. */
    public static Context context;
    public static boolean isProduction = false;
    /** Set once the push device token has been sent to the backend. */
    public static boolean isBindPushId = false;

    /** False for null, blank and the text "null" (values stored as x + ""). */
    public static boolean isStrCanUse(String s) {
        return s != null && s.trim().length() > 0 && !"null".equals(s.trim());
    }

    public static boolean isListCanUse(List<?> list) {
        return list != null && list.size() > 0;
    }

    /** Stored latitude, "0" when no position has been stored yet. */
    public static String getLat(Context ctx) {
        return getPos(ctx, "latitude");
    }

    /** Stored longitude (key "lontitude"), "0" when none yet. */
    public static String getLon(Context ctx) {
        return getPos(ctx, "lontitude");
    }

    private static String getPos(Context ctx, String key) {
        String v = SharePreferenceUtil.getSharedStringData(ctx, key);
        return isStrCanUse(v) ? v : "0";
    }

    /** Rounds to two decimals, half up. */
    public static double get2Dec(double d) {
        return new BigDecimal(Double.toString(d)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static String getDeviceId(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Rotation of a photo from its EXIF tag: 0, 90, 180 or 270. */
    public static int readPictureDegree(String path) {
        try {
            int o = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (o) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
