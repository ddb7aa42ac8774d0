/*
 * Supplies PullToRefreshBase with a MyScrollView and tells it when a pull may begin. A pull from
 * the start is allowed only at the very top, and a pull from the end only at or past the bottom of
 * the content.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull-to-refresh over a MyScrollView. The child declared inside it in XML becomes the scroll
 * view's content.
 */
public class PullToRefreshmScrollView extends PullToRefreshBase<MyScrollView> {

    public PullToRefreshmScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected MyScrollView createRefreshableView(Context context, AttributeSet attrs) {
        MyScrollView scrollView = new MyScrollView(context);
        // Fill-viewport stretches short content to at least the view's height, so the bottom test
        // below is measured against a full-height child.
        scrollView.setFillViewport(true);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return mRefreshableView.getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View content = mRefreshableView.getChildAt(0);
        // With no child there is nothing to scroll, so a pull from the end is always allowed. For
        // example, 1500 px of content in a 1000 px view reaches the end once scrollY is 500.
        return content == null
                || mRefreshableView.getScrollY() >= content.getHeight() - mRefreshableView.getHeight();
    }
}
