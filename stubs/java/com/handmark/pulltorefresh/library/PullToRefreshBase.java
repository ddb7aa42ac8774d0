// Stand-in for the handmark PullToRefresh library's PullToRefreshBase: a vertical layout around a
// refreshable view that calls its listener when that view is pulled past its top or bottom edge.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Unlike the library, whose header and footer are animated loading layouts that scroll into view,
 * each indicator here is a plain TextView whose height is set straight to half the finger's
 * travel, with a fixed 50dp trigger; onRefreshComplete snaps it shut instead of scrolling back.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode { DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int NONE = 0, START = 1, END = 2;

    T mRefreshableView;
    private final TextView mHeader, mFooter;
    private final int mTouchSlop, mTrigger;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mListener;
    private OnRefreshListener2<T> mListener2;
    private float mDownY;
    private int mPull = NONE; // edge being pulled or refreshing
    private int mDistance;
    private boolean mRefreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = (int) (50 * getResources().getDisplayMetrics().density);
        mHeader = newIndicator(context);
        mFooter = newIndicator(context);
        mRefreshableView = createRefreshableView(context, attrs);
        super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private static TextView newIndicator(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(0xff666666);
        return tv;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /** Children declared inside this view in XML go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    /**
     * Unlike the library, whose two setters each clear the other kind of listener, both kinds are
     * kept here and both are called by one refresh.
     */
    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener2 = listener;
    }

    /** Shows the header as refreshing and calls the listener, as a pull from the top does. */
    public final void setRefreshing() {
        if (!mRefreshing) {
            startRefresh(START);
        }
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
        mPull = NONE;
        show(mHeader, 0, null);
        show(mFooter, 0, null);
    }

    private boolean canPull(int edge) {
        if (edge == START) {
            return (mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH) && isReadyForPullStart();
        }
        return (mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH) && isReadyForPullEnd();
    }

    private int edgeFor(float dy) {
        if (dy > mTouchSlop && canPull(START)) {
            return START;
        }
        if (dy < -mTouchSlop && canPull(END)) {
            return END;
        }
        return NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing || mMode == Mode.DISABLED) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPull = NONE;
        } else if (action == MotionEvent.ACTION_MOVE && mPull == NONE) {
            mPull = edgeFor(ev.getY() - mDownY);
        }
        return mPull != NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing || mMode == Mode.DISABLED) {
            return false;
        }
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPull = NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPull == NONE) {
                    mPull = edgeFor(dy);
                }
                if (mPull != NONE) {
                    mDistance = (int) Math.max(0, (mPull == START ? dy : -dy) / 2);
                    boolean release = mDistance >= mTrigger;
                    if (mPull == START) {
                        show(mHeader, mDistance, release ? "松开刷新" : "下拉刷新");
                    } else {
                        show(mFooter, mDistance, release ? "松开加载更多" : "上拉加载更多");
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPull != NONE && mDistance >= mTrigger && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    startRefresh(mPull);
                } else {
                    onRefreshComplete();
                }
                mDistance = 0;
                return true;
        }
        return false;
    }

    private void startRefresh(int edge) {
        mRefreshing = true;
        mPull = edge;
        if (edge == START) {
            show(mHeader, mTrigger, "正在刷新...");
        } else {
            show(mFooter, mTrigger, "正在加载...");
        }
        if (mListener != null) {
            mListener.onRefresh(this);
        }
        if (mListener2 != null) {
            if (edge == START) {
                mListener2.onPullDownToRefresh(this);
            } else {
                mListener2.onPullUpToRefresh(this);
            }
        }
    }

    private static void show(TextView indicator, int height, String text) {
        indicator.setText(text);
        ViewGroup.LayoutParams lp = indicator.getLayoutParams();
        lp.height = height;
        indicator.setLayoutParams(lp);
    }
}
