/*
 * Shows a team summary (amounts and member count) and a paged list of team members fetched from
 * api/member/checkIn/myTeam. The radio group chooses which relationship value is sent. Selecting a
 * radio button, pulling down or pulling up first adjusts relationship or currIndex and then calls
 * loadData. loadData posts the request and, on success, rewrites the summary texts and either
 * replaces or extends dataList. MAdapter reads dataList directly, so the notifyDataSetChanged call
 * after each change is what makes new rows appear.
 */
package com.lormetor.feige.center;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.R;
import com.lormetor.feige.bean.MyTeamBean;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

public class MyTimActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private MAdapter adapter;
    @ViewInject(R.id.iv_common_back)
    ImageView iv_common_back;
    @ViewInject(R.id.tv_total_value)
    TextView tv_total_value;
    @ViewInject(R.id.tv_yj_value)
    TextView tv_yj_value;
    @ViewInject(R.id.tv_tim_rs_value)
    TextView tv_tim_rs_value;
    @ViewInject(R.id.rg)
    RadioGroup rg;
    @ViewInject(R.id.rb_1)
    RadioButton rb_1;
    /**
     * Sent as the relationship parameter: rb_1 sets 1 and rb_2 sets 2, and any other checked id
     * leaves the current value in place.
     */
    private int relationship=1;
    /**
     * 1-based page number for the next request; loadData treats page 1 as a fresh load that
     * replaces the list instead of appending to it.
     */
    private int currIndex = 1;
    private int pageSize = 10;
    /**
     * Rows shown by MAdapter, which reads this list directly, so it should only change together
     * with a notifyDataSetChanged call.
     */
    private List<MyTeamBean.MyTeam> dataList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tim);
        adapter = new MAdapter(MyTimActivity.this);
        listView.setAdapter(adapter);
        // BOTH turns on pull-down (reload from page 1) and pull-up (next page) on the same list.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);
        iv_common_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_1:
                        relationship = 1;
                        break;
                    case R.id.rb_2:
                        relationship = 2;
                        break;
                }
                // Switching relationship resets to page 1, so the response for the new choice
                // replaces the rows of the old one instead of being appended to them.
                currIndex = 1;
                loadData();
            }
        });
        // Checking rb_1 after the listener is attached runs onCheckedChanged when the check
        // changes state, and that issues the first request with relationship 1.
        rb_1.setChecked(true);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        currIndex = 1;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Raised before the request. For example, going from 2 to 3 with pageSize 10 asks for the
        // third page of 10 rows.
        currIndex++;
        loadData();
    }

    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        map.put("pageNumber", "" + currIndex);
        map.put("pageSize", "" + pageSize);
        map.put("relationship", "" + relationship);
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/checkIn/myTeam", mcontext, map);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                MyTeamBean myTeamBean = Tools.getInstance().getGson().fromJson(result, MyTeamBean.class);
                // The three summary values are overwritten by every successful response, whichever
                // page it was for.
                tv_yj_value.setText("￥" + myTeamBean.getResult().getMyTeamAdd().getYeJi());
                tv_total_value.setText("￥" + myTeamBean.getResult().getMyTeamAdd().getMoney());
                tv_tim_rs_value.setText(myTeamBean.getResult().getMyTeamAdd().getNum() + "人");
                // Page 1 replaces the list and later pages append, so pages 1 and 2 with pageSize
                // 10 leave 20 rows.
                if (currIndex == 1) {
                    dataList.clear();
                }
                dataList.addAll(myTeamBean.getResult().getMyTeam());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                onLoadComplete();
                // A failed pull-up asks for the same page again next time.
                if (currIndex > 1) {
                    currIndex--;
                }
            }
        });
    }
    class MAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater mInflater;

        public MAdapter(Context context) {
            this.context = context;
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row view is inflated on every call and convertView is ignored, so nothing
            // from a previously shown row carries over.
            convertView = mInflater.inflate(R.layout.item_tim, null);
            TextView tv_name = convertView.findViewById(R.id.tv_name);
            TextView tv_hhr = convertView.findViewById(R.id.tv_hhr);
            TextView tv_time = convertView.findViewById(R.id.tv_time);
            TextView tv_sy = convertView.findViewById(R.id.tv_sy);
            TextView tv_yj = convertView.findViewById(R.id.tv_yj);
            tv_name.setText(dataList.get(position).getMemberName());
            tv_time.setText(dataList.get(position).getAddTime());
            tv_sy.setText("￥"+dataList.get(position).getAllMoney());
            tv_yj.setText("￥"+dataList.get(position).getYeJi());
            return convertView;
        }
    }
}
