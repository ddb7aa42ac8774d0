/*
 * Shows the user's trade log from the getMyTradeLog endpoint as a paged list under a layout that
 * supports both pull-to-refresh and load-more. Each request carries the stored access id,
 * currIndex and pageSize. handleResult merges the reply into dataList, which MAdapter displays
 * directly. Refresh and the initial load start from page 1 and replace the list, while load-more
 * appends the page that currIndex points at.
 */
package com.lormetor.feige.center;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lormetor.base.BaseFragment;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.R;
import com.lormetor.feige.bean.GetMyTradeLogBean;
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

public class BalanceTradeFragment extends BaseFragment {
    SmartRefreshLayout refresh;
    RecyclerView recycler;
    /**
     * Page number for the next request. It grows only after a full page arrives and returns to 1
     * on refresh.
     */
    private int currIndex = 1;
    /**
     * Page size sent to the server; handleResult compares against it.
     */
    private int pageSize = 10;
    /**
     * The adapter's own backing list, so it is cleared and filled in place and each change is
     * followed by notifyDataSetChanged.
     */
    private List<GetMyTradeLogBean.GetMyTradeLogResult> dataList = new ArrayList<>();
    private MAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_balance_trade, container, false);
        refresh = (SmartRefreshLayout) view.findViewById(R.id.refresh);
        recycler = (RecyclerView) view.findViewById(R.id.recycler);
        adapter = new MAdapter();
        recycler.setLayoutManager(new LinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
        recycler.setAdapter(adapter);
        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadData();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Going back to page 1 makes handleResult clear the old rows.
                currIndex = 1;
                loadData();
            }
        });

        // Loads the first page right after the listeners are set up.
        loadData();
        return view;
    }

    private void loadData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        params.put("pageNumber", "" + currIndex);
        params.put("pageSize", "" + pageSize);
        BaseRequestParams requestParams = new BaseRequestParams(Utils.BaseUrl + "api/member/trade/getMyTradeLog", mcontext, params);
        XHttpUtils.getInstance().doHttpPost(requestParams, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                GetMyTradeLogBean bean = Tools.getInstance().getGson().fromJson(result, GetMyTradeLogBean.class);
                // The parsed list goes through the shared paging rules before both indicators are
                // stopped.
                handleResult(bean.getResult());
                refresh.finishLoadMore();
                refresh.finishRefresh();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // currIndex is not changed here, so a retry requests the same page.
                super.onError(ex, isOnCallback);
                refresh.finishLoadMore();
                refresh.finishRefresh();
            }
        });
    }

    private void handleResult(List<GetMyTradeLogBean.GetMyTradeLogResult> result) {
        // On a first-page reply, rows from earlier loads are removed before the new page is added.
        if (currIndex == 1) {
            refresh.setEnableLoadMore(true);
            dataList.clear();
            adapter.notifyDataSetChanged();
        }
        // No list in the reply ends paging and adds nothing.
        if (result == null) {
            refresh.setEnableLoadMore(false);
            return;
        }
        // With pageSize 10, a 10-row reply moves currIndex to the next page and keeps load-more
        // on. A 4-row reply turns load-more off.
        if (result.size() < pageSize) {
            refresh.setEnableLoadMore(false);
        } else {
            currIndex++;
            refresh.setEnableLoadMore(true);
        }
        dataList.addAll(result);
        adapter.notifyDataSetChanged();
    }

    public class MAdapter extends BaseQuickAdapter<GetMyTradeLogBean.GetMyTradeLogResult, BaseViewHolder> {

        public MAdapter() {
            // Row layout shared with the GP order list.
            super(R.layout.item_balance_detail, dataList);
        }

        @Override
        protected void convert(BaseViewHolder helper, GetMyTradeLogBean.GetMyTradeLogResult item) {
            helper.setText(R.id.tv_date, item.getAddTime())
                    .setText(R.id.tv_des, item.getType() + "-单号" + item.getOrderSn());
            // Rows of type 消费 show the amount with a minus sign in green, and every other type
            // gets a plus sign in orange. The sign is put in front of the string as received, so a
            // server value of 20 reads -20 or +20.
            if ("消费".equals(item.getType())) {
                ((TextView) helper.getView(R.id.tv_price)).setTextColor(Color.parseColor("#6EDA85"));
                helper.setText(R.id.tv_price, "-" + item.getMoney());
            } else {
                ((TextView) helper.getView(R.id.tv_price)).setTextColor(Color.parseColor("#FFA10C"));
                helper.setText(R.id.tv_price, "+" + item.getMoney());
            }

        }
    }
}
