package com.lormetor.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示.
 */
public class WinToast {

    /** A short Toast, not yet shown. */
    public static Toast makeText(Context context, String text) {
        return Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
    }

    /** Shows text as a short Toast. */
    public static void toast(Context context, String text) {
        makeText(context, text).show();
    }
}
