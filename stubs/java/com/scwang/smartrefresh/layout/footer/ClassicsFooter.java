// Stand-in for SmartRefreshLayout 1.x's ClassicsFooter: a progress circle beside a text line.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

/**
 * Shows the same fixed text and circle in every state, unlike the library's ClassicsFooter, whose
 * text follows the pull, release, loading and finished states.
 */
public class ClassicsFooter extends LinearLayout implements RefreshFooter {

    private final ProgressBar mProgress;
    private final TextView mText;

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        mProgress = new ProgressBar(context);
        addView(mProgress);
        setDrawableSize(20);
        mText = new TextView(context);
        mText.setText("正在加载...");
        mText.setPadding(mProgress.getLayoutParams().width / 2, 0, 0, 0);
        addView(mText);
    }

    /** Size of the progress circle, in dp. */
    public ClassicsFooter setDrawableSize(float size) {
        int px = (int) (size * getResources().getDisplayMetrics().density);
        mProgress.setLayoutParams(new LayoutParams(px, px));
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            mText.setTextColor(colors[1]);
        }
    }
}
