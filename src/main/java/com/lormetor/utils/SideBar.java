/*
 * Custom view that draws A–Z and "#" in equal-height cells from top to bottom. While a finger is
 * down, it maps the finger's height to a cell, shades the bar, highlights that letter and tells
 * the listener each time the cell changes. choose links the two halves: onTouchEvent sets it and
 * calls invalidate, and onDraw colours the matching letter.
 */
package com.lormetor.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Letter index A–Z and # down the side of the city list; reports the letter under the finger. */
public class SideBar extends View {
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    /**
     * Index into LETTERS of the highlighted letter; -1 means none is highlighted.
     */
    private int choose = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 sp turned into pixels through scaledDensity, so the letters follow the user's
        // font-size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each of the 27 letters gets an equal share; for example, a 540 px tall bar gives 20 px
        // cells.
        float cell = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
            // The baseline is the cell centre plus a third of the text size, which places the
            // glyph roughly in the middle of its cell.
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * i + cell / 2 + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same cell maths as drawing: y 250 on a 540 px bar gives 250/540*27 = 12.5, truncated to
        // 12, which is "M". Out-of-range results from drags past the ends are skipped below.
        int i = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            setBackgroundColor(Color.TRANSPARENT);
            choose = -1;
        } else {
            setBackgroundColor(Color.parseColor("#22000000"));
            // The listener fires only when the cell changes, so a drag inside one letter reports
            // it once.
            if (i != choose && i >= 0 && i < LETTERS.length) {
                choose = i;
                if (listener != null) {
                    listener.onTouchingLetterChanged(LETTERS[i]);
                }
            }
        }
        invalidate();
        // Returning true keeps the view receiving the rest of the gesture, including the final up.
        return true;
    }
}
