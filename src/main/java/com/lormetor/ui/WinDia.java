package com.lormetor.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lormetor.feige.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共弹框: a two-button confirm dialog and a pick-one list dialog.
 */
public class WinDia {

    public interface OnCommonDiaClick {
        void onRightClick();

        void onleftClick();
    }

    public interface OnListDiaClick {
        /** pos indexes the list given to showCommenDialog2. */
        void onItemClick(int pos);
    }

    /**
     * Title, optional content and two buttons; a button with empty text is hidden. Either button
     * closes the dialog and then calls the listener, which may be null. cancelable lets back and
     * outside touches close it. The fourth argument is null at every caller and is not shown.
     */
    public static void showCommenDialog(Context context, String title, String content, String unused,
                                          String leftText, String rightText, OnCommonDiaClick listener, boolean cancelable) {
        show(context, title, content, leftText, rightText, listener, cancelable);
    }

    /** The same dialog with the right button only. */
    public static void showCommenDialogNOLeft(Context context, String title, String content, String rightText,
                                                OnCommonDiaClick listener, boolean cancelable) {
        show(context, title, content, null, rightText, listener, cancelable);
    }

    /** A titled list of item names; a tap closes the dialog and reports the position. */
    public static void showCommenDialog2(Context context, String title, List<DiaItem> items, final OnListDiaClick listener) {
        final Dialog dialog = newDialog(context, R.layout.win_dia_list, true);
        setText((TextView) dialog.findViewById(R.id.win_dia_title), title);
        List<String> names = new ArrayList<String>();
        for (DiaItem item : items) {
            names.add(item.getDiaName());
        }
        ListView list = (ListView) dialog.findViewById(R.id.win_dia_list);
        list.setAdapter(new ArrayAdapter<String>(context, R.layout.win_dia_list_item, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        dialog.show();
    }

    private static void show(Context context, String title, String content, String leftText, String rightText,
                               final OnCommonDiaClick listener, boolean cancelable) {
        final Dialog dialog = newDialog(context, R.layout.win_dia_common, cancelable);
        setText((TextView) dialog.findViewById(R.id.win_dia_title), title);
        setText((TextView) dialog.findViewById(R.id.win_dia_content), content);
        TextView left = (TextView) dialog.findViewById(R.id.win_dia_left);
        TextView right = (TextView) dialog.findViewById(R.id.win_dia_right);
        setText(left, leftText);
        setText(right, rightText);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onleftClick();
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });
        dialog.show();
    }

    private static Dialog newDialog(Context context, int layout, boolean cancelable) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(context.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    /** Empty or null text hides the view. */
    private static void setText(TextView view, String text) {
        if (text == null || "".equals(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }
}
