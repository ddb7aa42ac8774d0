/*
 * Keeps row names in itemList, which PopAdapter renders, inside a focusable PopupWindow anchored
 * below a view. Callers fill rows with addItems or initListItem, mark one with setSelectpos,
 * attach a click listener, then call showAsDropDown. Each change to rows or selection notifies the
 * adapter so the visible list redraws. The dismiss listener is read only when the popup closes, so
 * it may be set before or after showing.
 */
package com.lormetor.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lormetor.feige.R;

import java.util.ArrayList;

/**
 * 下拉筛选菜单: a PopupWindow holding a one-column list. The selected row is shown in green.
 * Touching outside or dismiss() closes it and calls the OnDismissListener, if one is set.
 */
public class PopMenu {

    public interface OnDismissListener {
        void onDismiss();
    }

    private final Context context;
    private final ArrayList<String> itemList = new ArrayList<String>();
    private final PopupWindow popupWindow;
    private final ListView listView;
    private final PopAdapter adapter = new PopAdapter();
    /**
     * -1 matches no position, so no row is green until setSelectpos is called.
     */
    private int selectpos = -1;
    private OnDismissListener listener;

    public PopMenu(Context context, int width) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_menu, null);
        listView = (ListView) view.findViewById(R.id.pop_menu_list);
        listView.setAdapter(adapter);
        // The caller fixes the width in pixels; the height wraps the list.
        popupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key events such as back, which closes it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    /** Appends rows with these names. */
    public void addItems(String[] items) {
        // Rows are appended, not replaced, so repeated calls add to the list; selectpos is left as
        // it was.
        for (String item : items) {
            itemList.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    /** Replaces the rows with the names of items, in order, so row positions index items. */
    public void initListItem(ArrayList<PopItem> items) {
        // Clearing first keeps positions aligned with items; the old selectpos stays, so call
        // setSelectpos if it no longer fits.
        itemList.clear();
        for (PopItem item : items) {
            itemList.add(item.name);
        }
        adapter.notifyDataSetChanged();
    }

    /** Marks the row at pos as selected; -1 marks none. */
    public void setSelectpos(int pos) {
        selectpos = pos;
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setListener(OnDismissListener listener) {
        this.listener = listener;
    }

    public void showAsDropDown(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    private class PopAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since rows carry no other key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; the layout's root must be a TextView for the cast below.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.pop_menu_item, parent, false);
            }
            TextView tv = (TextView) convertView;
            tv.setText(itemList.get(position));
            // Every row sets its colour, so a recycled row that was green is reset to grey.
            tv.setTextColor(position == selectpos ? Color.parseColor("#22BF44") : Color.parseColor("#333333"));
            return convertView;
        }
    }
}
