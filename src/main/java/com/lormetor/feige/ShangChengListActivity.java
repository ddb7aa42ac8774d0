/*
 * Shows one category of mall goods, chosen by the int "type" extra and titled with the "name"
 * extra. The paging matches the mall home list: mallShopList posts pageNumber, a page size of 10
 * and the type. handleResult replaces items on page 1 and appends them on later pages, advancing
 * pageNumber only after a full page. Refresh resets to page 1, load-more requests the current
 * pageNumber, and tapping an item opens MallDetailActivity with its uid.
 */
package com.lormetor.feige;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.bean.MallShopListBean;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

public class ShangChengListActivity extends AppCompatActivity {

    TextView tvTitle;

    SmartRefreshLayout refresh;
    RecyclerView recycler;

    private SCAdapter mAdapter;
    private List<MallShopListBean.GoodsList> mDataList = new ArrayList<>();

    private int pageNumber  = 1; // 页码

    /**
     * Kept as a String because the request parameters are a String map.
     */
    private String type;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shang_cheng_list);
        findViewById(R.id.iv_common_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The int extra becomes text, so 3 is sent as "3" and a missing extra is sent as "0".
        type = getIntent().getIntExtra("type", 0) + "";//1,9.9元购;2新品上架;3合伙人专区;4特价专区
        name = getIntent().getStringExtra("name");
        refresh = (SmartRefreshLayout) findViewById(R.id.refresh);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(name);
        // mDataList is already initialised as a field, so the adapter is bound to the list that
        // handleResult later fills.
        mAdapter = new SCAdapter();
        recycler.setLayoutManager(new LinearLayoutManager(ShangChengListActivity.this,
                LinearLayoutManager.VERTICAL,false));// 纵向

        recycler.setAdapter(mAdapter);
        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                mallShopList();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNumber = 1;
                mallShopList();
            }
        });
        // 详情
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MallShopListBean.GoodsList data = mDataList.get(position);
                Intent intent = new Intent(ShangChengListActivity.this, MallDetailActivity.class);
                intent.putExtra("detailsId", data.getUid());
                startActivity(intent);
            }
        });

        // The first load comes last, after refresh, the adapter and the listeners exist, because
        // the callback uses them.
        mallShopList();
    }


    private void mallShopList() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNumber", String.valueOf(pageNumber));
        params.put("pageSize", "10");
        // The type filter is what sets this request apart from the unfiltered mall home list.
        params.put("type", type);
        BaseRequestParams entity = new BaseRequestParams(Utils.BaseUrl + "api/member/checkIn/mallShopList", this, params);
        XHttpUtils.getInstance().doHttpPost(entity, new BaseRequestCallBack() {
            @Override
            public void successEnd(String resulte) {
                Log.e("mall", resulte);
                MallShopListBean data = Tools.getInstance().getGson().fromJson(resulte, MallShopListBean.class);
                // Unlike the mall home screen, this response is used only for the goods list.
                handleResult(data.getResult().getGoodsList() );
                refresh.finishRefresh();
                refresh.finishLoadMore();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                refresh.finishRefresh();
                refresh.finishLoadMore();
            }

            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                refresh.finishRefresh();
                refresh.finishLoadMore();
            }
        });

    }

    /**
     * Worked trace: page 1 with 10 items clears the list, adds 10 and moves pageNumber to 2. Page
     * 2 with 3 items appends to 13, disables load-more and keeps pageNumber at 2. Null data on
     * page 1 leaves the list empty and load-more off.
     */
    private void handleResult(List<MallShopListBean.GoodsList> data) {
        if (pageNumber == 1) { // 第一页，清空Mode数据
            refresh.setEnableLoadMore(true);
            mDataList.clear();
            mAdapter.notifyDataSetChanged();
        }
        if (data == null) { // 没有数据
            refresh.setEnableLoadMore(false);
            return;
        }
        if (data.size() < 10){
            refresh.setEnableLoadMore(false);
        } else {
            pageNumber++;
            refresh.setEnableLoadMore(true);
        }
        mDataList.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * An inner class so its constructor can pass the activity's mDataList as the backing list;
     * rows show name, price, gp and the image at BaseUrl plus the item's path.
     */
    public class SCAdapter extends BaseQuickAdapter<MallShopListBean.GoodsList, BaseViewHolder> {

        public SCAdapter() {
            super(R.layout.item_sc, mDataList);
        }

        @Override
        protected void convert(BaseViewHolder helper, MallShopListBean.GoodsList item) {
            helper.setText(R.id.tv_title, item.getName())
                    .setText(R.id.tv_new_price, item.getPrice())
                    .setText(R.id.tv_source_price, "赠" + item.getGp() + "GP");
            x.image().bind((ImageView) helper.getView(R.id.iv_logo), Utils.BaseUrl +  item.getImage());

        }
    }
}
