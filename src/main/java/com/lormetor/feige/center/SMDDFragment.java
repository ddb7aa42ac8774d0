/*
 * Shows one page at a time of the member's help-service orders for the status passed to
 * newInstance, in a pull-to-refresh list with load-more. Refresh and load-more both call loadData,
 * which posts access_id, page number, page size and status to getMyHelpMeList. The reply goes to
 * handleResult, which fills dataList; MAdapter was built on that same list, so it only needs
 * notifying. currIndex is shared by all three: refresh resets it to 1 before loading, and
 * handleResult advances it only after a full page arrives.
 */
package com.lormetor.feige.center;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lormetor.base.BaseFragment;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.R;
import com.lormetor.feige.bean.GetMyHelpMeListBean;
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

public class SMDDFragment extends BaseFragment {
    SmartRefreshLayout refresh;
    RecyclerView recycler;
    private MAdapter adapter;
    /**
     * Page number sent with the next request; 1 means the next reply replaces the list instead of
     * being appended.
     */
    private int currIndex = 1;
    private int pageSize = 10;
    private String status;
    /**
     * The list MAdapter displays, passed to it in its constructor, so it is changed in place and
     * never reassigned.
     */
    private List<GetMyHelpMeListBean.GetMyHelpMeListResult> dataList = new ArrayList<>();

    public SMDDFragment() {
    }

    /**
     * Keeps the status in the arguments bundle, which the framework restores when it recreates the
     * fragment; onCreate reads it back.
     */
    public static SMDDFragment newInstance(String status) {
        SMDDFragment fragment = new SMDDFragment();
        Bundle args = new Bundle();
        args.putString("status", status);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            status = getArguments().getString("status");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_smdd, container, false);
        refresh = (SmartRefreshLayout) inflate.findViewById(R.id.refresh);
        recycler = (RecyclerView) inflate.findViewById(R.id.recycler);
        adapter = new MAdapter();
        recycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recycler.setAdapter(adapter);
        // Load-more leaves currIndex as handleResult set it, so it asks for the page after the
        // last full one; refresh goes back to page 1.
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
        // The first page loads as soon as the view is built, with currIndex still 1.
        loadData();
        return inflate;
    }

    private void loadData() {
        Map<String, String> mmap = new HashMap<>();
        mmap.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        mmap.put("pageNumber", "" + currIndex);
        mmap.put("pageSize", "" + pageSize);
        mmap.put("status", status);
        BaseRequestParams requestParams = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/getMyHelpMeList", mcontext, mmap);
        // Both indicators are stopped on success and on error, whichever gesture started the
        // request; after an error currIndex is unchanged, so the next load-more asks for the same
        // page again.
        XHttpUtils.getInstance().doHttpPost(requestParams, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                GetMyHelpMeListBean getMyHelpMeListBean = Tools.getInstance().getGson().fromJson(result, GetMyHelpMeListBean.class);
                handleResult(getMyHelpMeListBean.getResult());
                refresh.finishLoadMore();
                refresh.finishRefresh();
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
                refresh.finishLoadMore();
                refresh.finishRefresh();
            }
        });
    }

    /**
     * Worked case with pageSize 10: page 1 returns 10 items, so currIndex becomes 2 and load-more
     * stays on; page 2 returns 4 items, which are appended, load-more is turned off and currIndex
     * stays 2.
     */
    private void handleResult(List<GetMyHelpMeListBean.GetMyHelpMeListResult> result) {
        // A first-page reply first clears old rows and turns load-more back on, so a refresh after
        // reaching the end can page again.
        if (currIndex == 1) {
            refresh.setEnableLoadMore(true);
            dataList.clear();
            adapter.notifyDataSetChanged();
        }
        // A null result leaves the list empty on page 1, or unchanged on later pages, and stops
        // paging.
        if (result == null) {
            refresh.setEnableLoadMore(false);
            return;
        } else if (result.size() < pageSize) {
            refresh.setEnableLoadMore(false);
        } else {
            currIndex++;
            refresh.setEnableLoadMore(true);
        }
        dataList.addAll(result);
        adapter.notifyDataSetChanged();
    }

    public class MAdapter extends BaseQuickAdapter<GetMyHelpMeListBean.GetMyHelpMeListResult, BaseViewHolder> {


        public MAdapter() {
            super(R.layout.item_smdd, dataList);
        }

        @Override
        protected void convert(BaseViewHolder helper, GetMyHelpMeListBean.GetMyHelpMeListResult item) {
            helper.setText(R.id.tv_date, item.getServiceTime())
                    .setText(R.id.tv_green_address, item.getAddressFrom())
                    .setText(R.id.tv_red_address, item.getAddressTo())
                    .setText(R.id.tv_orange_info, "" + item.getDeliveryFee() + "元 | " + item.getDistance() + "公里 | " + item.getWeight() + "公斤");
            // Only the last six characters of an order number longer than six go into the title;
            // for example "AB12345678" gives "345678", and anything shorter gives nothing.
            String number = "";
            if (item.getOrderSn() != null && item.getOrderSn().length() > 6) {
                number = item.getOrderSn().substring(item.getOrderSn().length() - 6);
            }
            // The destination row is shown again on every bind because types 4 and 5 hide it
            // below; the reset keeps a hidden row from showing up on a row of another type.
            helper.getView(R.id.ll_red_address).setVisibility(View.VISIBLE);
            String helpType = "";
            // Types "1" to "5" pick the title prefix; any other type leaves it empty and keeps the
            // full fee, distance and weight line.
            switch (item.getType()) {
                case "1":
                    helpType = "帮我送";
                    break;
                case "2":
                    helpType = "帮我取";
                    break;
                case "3":
                    helpType = "帮我买";
                    break;
                case "4":
                    helpType = "帮排队";
                    break;
                case "5":
                    helpType = "帮我办";
                    break;
            }
            // Queue and errand orders (types 4 and 5) have no destination, so the address row is
            // hidden and the info line is cut to the fee alone.
            switch (item.getType()) {
                case "1":
                    break;
                case "2":
                    break;
                case "3":
                    break;
                case "4":
                    helper.getView(R.id.ll_red_address).setVisibility(View.GONE);
                    helper.setText(R.id.tv_orange_info, "" + item.getDeliveryFee() + "元");
                    break;
                case "5":
                    helper.getView(R.id.ll_red_address).setVisibility(View.GONE);
                    helper.setText(R.id.tv_orange_info, "" + item.getDeliveryFee() + "元");
                    break;
            }
            // The title joins type label, short order number and type name with no separators.
            helper.setText(R.id.tv_title, helpType + number + item.getTypeName());
            // Only the fragment made with status "3" shows the member code; the others hide it and
            // clear its text.
            if ("3".equals(status)) {
                helper.getView(R.id.tv_number).setVisibility(View.VISIBLE);
                helper.setText(R.id.tv_number, item.getQrcodeMember());
            } else {
                helper.getView(R.id.tv_number).setVisibility(View.GONE);
                helper.setText(R.id.tv_number, "");
            }
        }
    }
}
