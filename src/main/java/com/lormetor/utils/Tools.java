package com.lormetor.utils;

import android.view.View;

import com.google.gson.Gson;

/** Holds the app's one Gson; measures views. */
public class Tools {
    private static Tools instance;
    private final Gson gson = new Gson();

    public static synchronized Tools getInstance() {
        if (instance == null) {
            instance = new Tools();
        }
        return instance;
    }

    public Gson getGson() {
        return gson;
    }

    public String toJson(Object o) {
        return gson.toJson(o);
    }

    /** The view's height: its laid-out height, or its measured one before layout. */
    public static int getHeight(View view) {
        if (view.getHeight() > 0) {
            return view.getHeight();
        }
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }
}
