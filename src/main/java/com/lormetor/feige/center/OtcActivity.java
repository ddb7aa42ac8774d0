/*
 * Shows an account value passed in the "otc" intent extra in a list header, above a paged list of
 * score records loaded from api/member/checkIn/myScores. A SmartRefreshLayout drives paging:
 * refresh resets currIndex to 1, and load-more calls loadData with the current value because
 * handleResult has already advanced currIndex after each full page. handleResult also decides
 * whether load-more stays enabled, while MAdapter renders rows from the shared dataList.
 */
package com.lormetor.feige.center;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.R;
import com.lormetor.feige.bean.MyScoresBean;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

public class OtcActivity extends BaseActivity {

    @ViewInject(R.id.iv_common_back)
    ImageView iv_common_back;
    TextView tv_account;
    RecyclerView recycler;
    SmartRefreshLayout refresh;
    private MAdapter adapter;
    /**
     * 1-based page the next request asks for; only handleResult raises it, and only a refresh
     * resets it.
     */
    private int currIndex = 1;
    private int pageSize = 10;
    private List<MyScoresBean.MyScoresResult> dataList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otc);
        refresh = findViewById(R.id.refresh);
        recycler = findViewById(R.id.recycler);
        // The header is a separate view added to the adapter, so it scrolls with the records and
        // stays above them.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_otc_header, null);
        tv_account = headerView.findViewById(R.id.tv_account);
        adapter = new MAdapter();
        recycler.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        adapter.addHeaderView(headerView);
        recycler.setAdapter(adapter);
        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // No increment here, because currIndex already points at the page after the last
                // full page received.
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                currIndex = 1;
                loadData();
            }
        });
        iv_common_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The header text comes only from the launching intent; this screen never requests it.
        String otc = getIntent().getStringExtra("otc");
        tv_account.setText(otc);
        loadData();
    }
    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        map.put("pageNumber", "" + currIndex);
        map.put("pageSize", "" + pageSize);
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/checkIn/myScores", mcontext, map);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                MyScoresBean myScoresBean = Tools.getInstance().getGson().fromJson(result, MyScoresBean.class);
                handleResult(myScoresBean.getResult());
                // Both finish calls run on every response, so whichever indicator was started,
                // refresh or load more, is stopped.
                refresh.finishLoadMore();
                refresh.finishRefresh();
                onLoadComplete();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                onLoadComplete();
                refresh.finishLoadMore();
                refresh.finishRefresh();
            }
        });
    }

    private void handleResult(List<MyScoresBean.MyScoresResult> myScoresResults) {
        // On page 1 the old rows are dropped and load more is enabled again, since an earlier
        // short page may have turned it off.
        if (currIndex == 1) {
            refresh.setEnableLoadMore(true);
            dataList.clear();
            adapter.notifyDataSetChanged();
        }
        // A null result ends paging; on page 1 this leaves the list empty after the clear above.
        if (myScoresResults == null)  {
            refresh.setEnableLoadMore(false);
            return;
        }
        // For example, 10 rows move currIndex from 1 to 2 with load
        // more on, while 7 rows leave it at 1 with load more off.
        if (myScoresResults.size() < pageSize) {
            refresh.setEnableLoadMore(false);
        } else {
            currIndex++;
            refresh.setEnableLoadMore(true);
        }
        dataList.addAll(myScoresResults);
        adapter.notifyDataSetChanged();
    }

    public class MAdapter extends BaseQuickAdapter<MyScoresBean.MyScoresResult,BaseViewHolder> {


        public MAdapter() {
            // Passing dataList hands the adapter the same list the activity fills, so addAll
            // followed by notifyDataSetChanged is enough to update it.
            super(R.layout.item_balance_detail,dataList);
        }

       @Override
       protected void convert(BaseViewHolder helper, MyScoresBean.MyScoresResult item) {
           TextView des = helper.getView(R.id.tv_des);
           TextView time = helper.getView(R.id.tv_date);
           TextView tv_price = helper.getView(R.id.tv_price);
           des.setText(item.getType());
           time.setText(item.getAddTime());
           // The sign of integral picks the color and the prefix, but the text shown is num, and
           // integral must be numeric text because parseDouble throws otherwise. A negative value
           // gets no prefix, while zero or a positive value gets "+".
           if (Double.parseDouble(item.getIntegral()) < 0) {
               tv_price.setTextColor(Color.parseColor("#22BF44"));
               tv_price.setText(item.getNum());
           } else {
               tv_price.setTextColor(Color.parseColor("#FFA10C"));
               tv_price.setText("+"+item.getNum());
           }

       }
   }

}
