/*
 * Shows the member's GP balance above a paged list of shop orders from the myGp endpoint. The
 * balance text is first set from the gp extra and then replaced by the value in each response.
 * loadData, handleResult and MAdapter share currIndex and dataList and page the same way as the
 * balance list fragments. Each request opens a loading indicator that both the success and error
 * callbacks close.
 */
package com.lormetor.feige.center;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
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
import com.lormetor.feige.bean.MyGpBean;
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

public class GPActivity extends BaseActivity {
    SmartRefreshLayout refresh;
    RecyclerView recycler;
    TextView tv_account;
    /**
     * Filled by xUtils annotation injection, unlike the other views here, which use findViewById.
     * It has to be set before onCreate registers its click listener.
     */
    @ViewInject(R.id.iv_common_back)
    ImageView iv_common_back;
    /**
     * Page to request next. Refresh resets it to 1, and it advances only after a full page.
     */
    private int currIndex = 1;
    private int pageSize = 10;
    private List<MyGpBean.MallShopOrder> dataList = new ArrayList<>();
    private MAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gp);
        refresh = (SmartRefreshLayout) findViewById(R.id.refresh);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        // The header is inflated without a parent and added to the adapter, so the balance row
        // scrolls with the orders as the first item of the list.
        View header = LayoutInflater.from(this).inflate(R.layout.layout_gp_header, null);
        tv_account = (TextView) header.findViewById(R.id.tv_account);
        adapter = new MAdapter();
        recycler.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        adapter.addHeaderView(header);
        recycler.setAdapter(adapter);
        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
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
            public void onClick(View view) {
                finish();
            }
        });

        // Shows the balance that AccountActivity passed, which is null if that screen had not
        // loaded it yet, until the response overwrites it.
        String gp = getIntent().getStringExtra("gp");
        tv_account.setText(gp);
        loadData();
    }

    private void loadData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        params.put("pageNumber", "" + currIndex);
        params.put("pageSize", "" + pageSize);
        BaseRequestParams requestParams = new BaseRequestParams(Utils.BaseUrl + "api/member/checkIn/myGp", mcontext, params);
        // Paired with onLoadComplete in both callbacks below.
        onLoading();
        XHttpUtils.getInstance().doHttpPost(requestParams, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                MyGpBean bean = Tools.getInstance().getGson().fromJson(result, MyGpBean.class);
                // The orders go through the paging logic. The balance is refreshed from the same
                // reply for every page, load-more pages included.
                handleResult(bean.getResult().getMallShopOrder());
                tv_account.setText(bean.getResult().getGp());
                refresh.finishLoadMore();
                refresh.finishRefresh();
                onLoadComplete();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Stops both the refresh indicators and the loading indicator. currIndex is
                // unchanged, so a retry asks for the same page.
                super.onError(ex, isOnCallback);
                refresh.finishLoadMore();
                refresh.finishRefresh();
                onLoadComplete();
            }
        });
    }

    private void handleResult(List<MyGpBean.MallShopOrder> result) {
        // A first-page reply re-enables load-more and clears old orders. A null list then stops
        // paging.
        if (currIndex == 1) {
            refresh.setEnableLoadMore(true);
            dataList.clear();
            adapter.notifyDataSetChanged();
        }
        if (result == null) {
            refresh.setEnableLoadMore(false);
            return;
        }
        // A short page ends paging. For example, 3 orders with pageSize 10 turns load-more off,
        // while 10 orders moves currIndex from 1 to 2.
        if (result.size() < pageSize) {
            refresh.setEnableLoadMore(false);
        } else {
            currIndex++;
            refresh.setEnableLoadMore(true);
        }
        dataList.addAll(result);
        adapter.notifyDataSetChanged();
    }

    public class MAdapter extends BaseQuickAdapter<MyGpBean.MallShopOrder, BaseViewHolder> {

        public MAdapter() {
            // Reuses the trade log row layout and fills its three text views by hand.
            super(R.layout.item_balance_detail, dataList);
        }

        @Override
        protected void convert(BaseViewHolder helper, MyGpBean.MallShopOrder item) {
            TextView tv_des = (TextView) helper.getView(R.id.tv_des);
            TextView tv_date = (TextView) helper.getView(R.id.tv_date);
            TextView tv_price = (TextView) helper.getView(R.id.tv_price);
            tv_des.setText("单号：" + item.getOrderSn());
            tv_date.setText(item.getAddTime());
            // Every GP amount is drawn in red with no sign added, whatever its value.
            tv_price.setTextColor(Color.parseColor("#ff0000"));
            tv_price.setText(item.getGp());
        }
    }
}
