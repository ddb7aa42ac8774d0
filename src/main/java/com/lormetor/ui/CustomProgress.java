/*
 * Builds a title-less dialog from the custom_progress layout over a transparent window, and lets
 * callers change its text through the TextView it looks up once in the constructor.
 */
package com.lormetor.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.lormetor.feige.R;

/**
 * 加载中对话框: a spinner with a message. Back closes it; outside touches do not.
 */
public class CustomProgress extends Dialog {

    private final TextView tv_message;

    public CustomProgress(Context context) {
        super(context);
        // Must come before setContentView, which otherwise makes this call throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_progress);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        tv_message = (TextView) findViewById(R.id.custom_progress_message);
    }

    public void setMessage(String message) {
        tv_message.setText(message);
    }
}
