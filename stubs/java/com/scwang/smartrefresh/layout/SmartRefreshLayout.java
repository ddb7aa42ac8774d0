// Stand-in for SmartRefreshLayout 1.x: a vertical layout around its one content child. Pulling
// the content down at its top shows the header and refreshes; pulling it up at its bottom shows
// the footer and loads more.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Takes its first child as the content and adds a header above it and a footer below it. Pulling
 * grows their layout height with no animation, and finishRefresh or finishLoadMore shuts them at
 * once. The library's layout slides its header, footer and content with animations instead, and it
 * has a one-argument constructor, which this stub lacks.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private static final int NONE = 0, REFRESH = 1, LOAD = 2;

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private RefreshHeader mHeader;
    private RefreshFooter mFooter;
    private View mContent;
    private int[] mColors;
    private OnRefreshLoadMoreListener mListener;
    private boolean mEnableLoadMore = true;
    private final int mTouchSlop, mTrigger;
    private float mDownY;
    private int mPull = NONE; // edge being pulled
    private int mDistance;
    private boolean mBusy; // refreshing or loading

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child 0 is always taken as the content, so a header or footer declared as a child view
        // would be treated as content here, unlike the library, which recognises such children.
        mContent = getChildAt(0);
        mContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        Context context = getContext();
        mHeader = sHeaderCreator != null ? sHeaderCreator.createRefreshHeader(context, this)
                : new MaterialHeader(context);
        mFooter = sFooterCreator != null ? sFooterCreator.createRefreshFooter(context, this)
                : new ClassicsFooter(context);
        addView(mHeader.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mFooter.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        applyColors();
    }

    @Override
    public void setPrimaryColorsId(int... primaryColorIds) {
        mColors = new int[primaryColorIds.length];
        for (int i = 0; i < primaryColorIds.length; i++) {
            mColors[i] = ContextCompat.getColor(getContext(), primaryColorIds[i]);
        }
        applyColors();
    }

    private void applyColors() {
        if (mColors != null && mHeader != null) {
            mHeader.setPrimaryColors(mColors);
        }
        if (mColors != null && mFooter != null) {
            mFooter.setPrimaryColors(mColors);
        }
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        mListener = listener;
    }

    public void setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
    }

    public void finishRefresh() {
        if (mPull == REFRESH) {
            reset();
        }
    }

    public void finishLoadMore() {
        if (mPull == LOAD) {
            reset();
        }
    }

    private void reset() {
        mBusy = false;
        mPull = NONE;
        setHeight(mHeader.getView(), 0);
        setHeight(mFooter.getView(), 0);
    }

    /** True if the view or anything inside it can still scroll that way (-1 up, 1 down). */
    private static boolean canScroll(View view, int direction) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private int edgeFor(float dy) {
        if (dy > mTouchSlop && !canScroll(mContent, -1)) {
            return REFRESH;
        }
        if (dy < -mTouchSlop && mEnableLoadMore && !canScroll(mContent, 1)) {
            return LOAD;
        }
        return NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mBusy || mContent == null) {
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
        if (mBusy || mContent == null) {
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
                    mDistance = (int) Math.max(0, (mPull == REFRESH ? dy : -dy) / 2);
                    setHeight(mPull == REFRESH ? mHeader.getView() : mFooter.getView(), mDistance);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPull != NONE && mDistance >= mTrigger && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    start(mPull);
                } else {
                    reset();
                }
                mDistance = 0;
                return true;
        }
        return false;
    }

    private void start(int edge) {
        mBusy = true;
        mPull = edge;
        setHeight(edge == REFRESH ? mHeader.getView() : mFooter.getView(), mTrigger);
        if (mListener != null) {
            if (edge == REFRESH) {
                mListener.onRefresh(this);
            } else {
                mListener.onLoadMore(this);
            }
        }
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = height;
        view.setLayoutParams(lp);
    }
}
