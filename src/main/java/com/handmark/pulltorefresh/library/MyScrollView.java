package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.widget.ScrollView;

/**
 * The scroll view that PullToRefreshmScrollView wraps; Fragment1 scrolls it to its sort bar.
 */
public class MyScrollView extends ScrollView {

    public MyScrollView(Context context) {
        super(context);
    }
}
