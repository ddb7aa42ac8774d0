/*
 * Lists the member's income records in a pull-to-refresh list. Each load posts the access_id
 * stored in shared preferences to the income endpoint, and the reply replaces the whole list held
 * in dataList. The adapter reads dataList directly, so every change is followed by
 * notifyDataSetChanged. There is no paging, and any refresh gesture repeats the same full request.
 */
package com.lormetor.feige.center;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lormetor.base.BaseFragment;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.R;
import com.lormetor.feige.bean.MyIncomeBean;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

public class MyIncomeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * The view is inflated by hand in onCreateView, and the field is then set by the findViewById
     * call there.
     */
    @ViewInject(R.id.listView)
    private PullToRefreshListView listView;
    private MAdapter adapter;

    /**
     * Shared by the request callback, which fills it, and the adapter, which reads it by position.
     */
    private List<MyIncomeBean.MyIncomeResult> dataList = new ArrayList<MyIncomeBean
            .MyIncomeResult>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_balance_detail,container,false);
        listView = (PullToRefreshListView) root.findViewById(R.id.listView);
        adapter = new MAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(this);
        // The first load runs as soon as the view exists, with no refresh gesture.
        loadData();
        return root;
    }

    private void loadData() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/checkIn/myIncome", mcontext, map);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String resbonseInfo) {
                // Ending the refresh first stops the pull indicator before the reply is parsed.
                listView.onRefreshComplete();
                MyIncomeBean data = Tools.getInstance().getGson().fromJson(resbonseInfo, MyIncomeBean.class);
                // Clearing before adding means each reply fully replaces the list, not appends to
                // it.
                dataList.clear();
                dataList.addAll(data.getResult());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                listView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadData();
    }

    /**
     * Row adapter over the fragment's dataList, so its count and items follow the outer list.
     */
    class MAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater mInflater;


        public MAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }


        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            // Each call inflates a fresh row and does not use the recycled view passed in.
            View convertview =mInflater.inflate(R.layout.item_balance_detail, null);
            TextView tvDes = (TextView) convertview.findViewById(R.id.tv_des);
            TextView tvDate = (TextView) convertview.findViewById(R.id.tv_date);
            TextView tvPrice = (TextView) convertview.findViewById(R.id.tv_price);
            tvDes.setText(dataList.get(position).getResult());
            tvDate.setText(dataList.get(position).getAddTime());
            tvPrice.setText(dataList.get(position).getMoney());
            // The money text is parsed as a number to choose the colour: "-5.00" is below zero and
            // shows green, while "0" or "12.50" shows orange.
            if (Double.parseDouble(dataList.get(position).getMoney())<0) {
                tvPrice.setTextColor(Color.parseColor("#22BF44"));
            }else {
                tvPrice.setTextColor(Color.parseColor("#FFA10C"));
            }
            return convertview;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
    }

}
