/*
 * Lists the rows returned by the recommendedBusiness endpoint page by page, with a header showing
 * a num and money summary. The first load starts in onCreate, a refresh reloads from page 1, and
 * load-more asks for the next page. Each successful response goes to handleResult, which updates
 * the shared dataList and the paging state in currIndex. The same response also sets the header
 * from its showMyShop part. The adapter reads dataList directly and redraws after each change.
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
import com.lormetor.feige.bean.RecommendedBusinessBean;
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

public class TJSJActivity extends BaseActivity {

    SmartRefreshLayout refresh;
    RecyclerView recycler;

    TextView tv_sjsl;
    TextView tv_ssy;

    private TJSJActivity.MAdapter adapter;

    /**
     * Holds the next page to fetch. It starts at 1, returns to 1 on refresh, and goes up by one
     * only when a page comes back full.
     */
    private int currIndex = 1;
    private int pageSize = 10;

    /**
     * The adapter is built on this list instance, so it always shows whatever is stored here.
     */
    private List<RecommendedBusinessBean.ReturnList> dataList = new ArrayList<>();

    @ViewInject(R.id.iv_common_back)
    ImageView iv_common_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tjsj);

        refresh = findViewById(R.id.refresh);
        recycler = findViewById(R.id.recycler);

        // The header is inflated separately, so its TextViews are found on the header rather than
        // through the activity.
        View header = LayoutInflater.from(this).inflate(R.layout.layout_tjsj_header, null);
        tv_sjsl = header.findViewById(R.id.tv_sjsl);
        tv_ssy = header.findViewById(R.id.tv_ssy);

        adapter = new TJSJActivity.MAdapter();
        recycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The header is added before the adapter is attached, so it appears above the rows from
        // the start.
        adapter.addHeaderView(header);
        recycler.setAdapter(adapter);


        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // No reset here, so the request uses the page that handleResult advanced to.
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Page 1 makes handleResult clear the list and re-enable load-more.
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

        loadData();
    }

    private void loadData() {
        Map<String, String> paramsRoot = new HashMap<String, String>();
        // Each request carries the access_id kept in shared preferences, with page and size as
        // strings.
        paramsRoot.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        paramsRoot.put("pageNumber", currIndex + "");
        paramsRoot.put("pageSize", pageSize + "");
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/checkIn/recommendedBusiness", mcontext, paramsRoot);
        // Success and error both end the loading state and stop both refresh indicators, since
        // either gesture may have started the request.
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                RecommendedBusinessBean bean = Tools.getInstance().getGson()
                        .fromJson(result, RecommendedBusinessBean.class);
                // The rows are handled before the header values are set from showMyShop.
                handleResult(bean.getResult().getReturnList());
                tv_sjsl.setText(bean.getResult().getShowMyShop().getNum());
                tv_ssy.setText(bean.getResult().getShowMyShop().getMoney());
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
     * Example: a full first page of 10 moves currIndex to 2 and keeps load-more on. A later page
     * of 7 rows turns load-more off and leaves currIndex unchanged.
     */
    private void handleResult(List<RecommendedBusinessBean.ReturnList> list) {
        // Page 1 replaces the whole list, so a refresh does not keep stale rows.
        if (currIndex == 1) {
            refresh.setEnableLoadMore(true);
            dataList.clear();
            adapter.notifyDataSetChanged();
        }

        // No list in the response ends paging and adds nothing.
        if (list == null) {
            refresh.setEnableLoadMore(false);
            return;
        }

        // A page shorter than pageSize counts as the last one. Only a full page lets load-more
        // continue.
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
     * The class is non-static so it can pass the activity's dataList to the base adapter.
     */
    public class MAdapter extends BaseQuickAdapter<RecommendedBusinessBean.ReturnList, BaseViewHolder> {
        public MAdapter() {
            super(R.layout.item_tjsj, dataList);
        }

        @Override
        protected void convert(BaseViewHolder helper, RecommendedBusinessBean.ReturnList item) {
            // Each row shows phone, addTime, and money with a ￥ sign in front.
            helper.setText(R.id.tv_name, item.getPhone())
                    .setText(R.id.tv_time, item.getAddTime())
                    .setText(R.id.tv_sy, "￥" + item.getMoney());
        }
    }
}
