/*
 * Shows a paged list of rows from the getDeliveryByReferrer endpoint under a header with two
 * summary values. onCreate builds the list, puts the header above it and starts the first load,
 * and refresh or load-more gestures trigger later loads. loadData posts the page in currIndex, and
 * its success callback passes the rows to handleResult and fills the header. handleResult clears
 * dataList on page 1 and moves currIndex forward only after a full page. The adapter is built on
 * dataList, so each change there is shown after notifyDataSetChanged.
 */
package com.lormetor.feige.center;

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
import com.lormetor.feige.bean.GetDeliveryByReferrerBean;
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

public class TJPSYActivity extends BaseActivity {

    SmartRefreshLayout refresh;
    RecyclerView recycler;

    TextView tv_sjsl;
    TextView tv_ssy;

    private MAdapter adapter;

    /**
     * 1-based page number sent as pageNumber. Refresh resets it to 1, and handleResult increments
     * it only after a full page, so it names the next page to request.
     */
    private int currIndex = 1;
    private int pageSize = 10;

    /**
     * This same list instance goes to the adapter's constructor, so clearing or appending here
     * changes the rows the adapter shows.
     */
    private List<GetDeliveryByReferrerBean.GetDeliveryByReferrer> dataList = new ArrayList<>();

    @ViewInject(R.id.iv_common_back)
    ImageView iv_common_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tjpsy);

        refresh = findViewById(R.id.refresh);
        recycler = findViewById(R.id.recycler);

        // The two summary TextViews sit in this header rather than in the activity layout, so they
        // are looked up on the header view.
        View header = LayoutInflater.from(this).inflate(R.layout.layout_tjpsy_header, null);
        tv_sjsl = header.findViewById(R.id.tv_sjsl);
        tv_ssy = header.findViewById(R.id.tv_ssy);

        adapter = new MAdapter();
        recycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The header becomes the adapter's first row, above every data row.
        adapter.addHeaderView(header);
        recycler.setAdapter(adapter);

        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more requests currIndex as handleResult last left it. For example, after
                // two full pages of 10 it asks for page 3.
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Going back to page 1 makes handleResult drop the old rows and turn load-more
                // back on.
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

        // The first load runs with currIndex at 1.
        loadData();
    }

    /**
     * Requests page currIndex of pageSize rows. Both the refresh and load-more indicators are
     * finished on success and on error, because either gesture may have started the request.
     */
    private void loadData() {
        Map<String, String> paramsRoot = new HashMap<String, String>();
        // The stored access_id goes with every page request.
        paramsRoot.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        // Both numbers are sent as decimal strings, for example "1" and "10".
        paramsRoot.put("pageNumber", currIndex + "");
        paramsRoot.put("pageSize", pageSize + "");
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/checkIn/getDeliveryByReferrer", mcontext, paramsRoot);
        // Both callbacks below call onLoadComplete to close the loading state opened here.
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                GetDeliveryByReferrerBean bean = Tools.getInstance().getGson()
                        .fromJson(result, GetDeliveryByReferrerBean.class);
                handleResult(bean.getResult().getGetDeliveryByReferrer());
                // The header values are replaced on every successful load, load-more included.
                tv_sjsl.setText(bean.getResult().getDeliveryForMember().getNum());
                tv_ssy.setText(bean.getResult().getDeliveryForMember().getMoney());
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

    /**
     * Example: page 1 returns 10 rows, so currIndex becomes 2 and load-more stays on. Page 2
     * returns 4 rows, so load-more turns off, currIndex stays 2 and the list holds 14 rows.
     */
    private void handleResult(List<GetDeliveryByReferrerBean.GetDeliveryByReferrer> list) {
        // Page 1 means the first load or a refresh, so earlier rows are discarded before the new
        // page is added.
        if (currIndex == 1) {
            refresh.setEnableLoadMore(true);
            dataList.clear();
            adapter.notifyDataSetChanged();
        }

        // A null list stops paging. Rows already in the list are kept.
        if (list == null) {
            refresh.setEnableLoadMore(false);
            return;
        }

        // Only a full page is taken to mean more rows may follow.
        if (list.size() < pageSize) {
            refresh.setEnableLoadMore(false);
        } else {
            currIndex++;
            refresh.setEnableLoadMore(true);
        }

        dataList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * The class is non-static so its constructor can hand the activity's dataList to the base
     * adapter.
     */
    public class MAdapter extends BaseQuickAdapter<GetDeliveryByReferrerBean.GetDeliveryByReferrer, BaseViewHolder> {
        public MAdapter() {
            super(R.layout.item_tjsj, dataList);
        }

        @Override
        protected void convert(BaseViewHolder helper, GetDeliveryByReferrerBean.GetDeliveryByReferrer item) {
            // The money value is shown after a ￥ sign. Phone and addTime are shown as they arrive.
            helper.setText(R.id.tv_name, item.getPhone())
                    .setText(R.id.tv_time, item.getAddTime())
                    .setText(R.id.tv_sy, "￥" + item.getMoney());
        }
    }
}
