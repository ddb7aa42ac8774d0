/*
 * Bottom share sheet with two share targets and a cancel button. The host registers an
 * OnClickListener: the friend row calls shareSceneSession and the other row calls
 * shareSceneTimeline. When no listener is set, those taps do nothing, and neither row closes the
 * dialog. Only cancel calls dismiss. onStart docks the window at the bottom, at full display width
 * with a transparent background.
 */
package com.lormetor.feige.center;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormetor.feige.R;

public class ShareDialogFragment extends DialogFragment {
    TextView mTvCancel;
    LinearLayout mLlFriend;
    LinearLayout mLlQuan;
    /**
     * Set only through setOnClickListener; it may be null, so every call on it is guarded.
     */
    private OnClickListener mListener;

    public ShareDialogFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_share, container, false);
        mTvCancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        mLlFriend = (LinearLayout) inflate.findViewById(R.id.ll_friend);
        mLlQuan = (LinearLayout) inflate.findViewById(R.id.ll_quan);

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mLlFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after this call; closing it is left to the listener or the
                // cancel button.
                if (mListener != null) {
                    mListener.shareSceneSession();
                }
            }
        });
        mLlQuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.shareSceneTimeline();
                }
            }
        });
        return inflate;
    }

    /**
     * Should be called before the user can tap a row, since taps made while it is null are
     * dropped.
     */
    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog's window exists by onStart, so its placement and size are set here rather
        // than in onCreateView.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // Width is the activity's display width in pixels, so the sheet spans the screen; height
        // follows the content.
        lp.width = dm.widthPixels;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * One callback for each share row; the host decides what each share does.
     */
    public interface OnClickListener {
        void shareSceneSession();

        void shareSceneTimeline();
    }
}
