/*
 * Shows a titled list dialog of the strings given to setData and reports the tapped row's index
 * and text to the ResultHandler; cancel reports nothing. show copies the list into an array, so
 * later changes to the list do not reach a dialog that is already open.
 */
package com.lormetor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/** List dialog: hands back the picked position in the data and its text. */
public class TypeSelector {
    public interface ResultHandler {
        void handle(int index, String content);
    }

    private final Context context;
    private final ResultHandler handler;
    /**
     * Empty by default, so calling show without setData gives a dialog with no rows.
     */
    private List<String> data = new ArrayList<String>();

    public TypeSelector(Context context, ResultHandler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    public void show() {
        final String[] items = data.toArray(new String[data.size()]);
        new AlertDialog.Builder(context).setTitle("请选择")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row position, equal to the index of that string in the list
                        // given to setData.
                        handler.handle(which, items[which]);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
