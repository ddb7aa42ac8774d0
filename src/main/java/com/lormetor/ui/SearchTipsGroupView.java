/*
 * Holds one TextView per word and places them in rows by a greedy flow: each child goes right of
 * the previous one with a gap, or starts a new row when it would pass the right padding. onMeasure
 * and onLayout run the same walk, the first to sum the height and the second to place children at
 * their measured sizes, so the two must stay in step.
 */
package com.lormetor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 热门搜索: word tips laid out left to right, wrapping onto new lines as the width runs out.
 */
public class SearchTipsGroupView extends ViewGroup {

    public interface OnItemClick {
        /** index is the tapped word's position in the array given to initViews. */
        void onClick(int index);
    }

    /** Space between tips, both ways. */
    private final int gap;

    public SearchTipsGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8dp in pixels; density 2 gives 16 px.
        gap = (int) (8 * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Replaces the tips with one view per word, inflated from itemLayout, whose root must be a
     * TextView.
     */
    public void initViews(String[] items, final OnItemClick listener, int itemLayout) {
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < items.length; i++) {
            TextView tv = (TextView) inflater.inflate(itemLayout, this, false);
            tv.setText(items[i]);
            final int index = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // listener is called without a null check, so a tap needs a non-null listener.
                    listener.onClick(index);
                }
            });
            addView(tv);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int maxRight = width - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // The x > left-padding test keeps a child wider than the row on a row of its own,
            // rather than wrapping before it again and again. Example: width 300, padding 0, gap
            // 16, widths 120 and 200: the second would start at 136, 336 > 300, so it wraps.
            if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + gap;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth() + gap;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // y is the top of the last row, so adding that row's height and the bottom padding gives
        // the content height; resolveSize then fits it to the parent's spec.
        int height = y + lineHeight + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + gap;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + gap;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
