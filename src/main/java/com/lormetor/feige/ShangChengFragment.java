/*
 * Mall home screen: a vertical goods list whose header holds a banner carousel and four category
 * entries. mallShopList posts pageNumber with a page size of 10. Each response feeds handleResult,
 * which replaces or appends list items, and also rebuilds the banner image list from the lunbo
 * entries. Pull-to-refresh resets pageNumber to 1 before fetching, while load-more requests
 * whatever page pageNumber already holds, because handleResult advances it only after a full page.
 * Category taps open ShangChengListActivity with a type code and title, and goods taps open
 * MallDetailActivity with the item's uid.
 */
package com.lormetor.feige;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lormetor.base.BaseFragment;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.bean.MallShopListBean;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;
import com.lormetor.utils.XImageLoader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

public class ShangChengFragment extends BaseFragment implements View.OnClickListener{


    /**
     * Bound with findViewById in onCreateView, so they are null before that method runs.
     */
    ImageView iv_common_back;
    SmartRefreshLayout refresh;
    RecyclerView recycler;
    private Banner mBanner;


    private SCAdapter mAdapter;
    /**
     * The same list instance the adapter is built on, so it must be changed in place
     * (clear/addAll) and followed by notifyDataSetChanged for the RecyclerView to update.
     */
    private List<MallShopListBean.GoodsList> mDataList = new ArrayList<>();
    /**
     * Cleared and refilled from every successful response, load-more pages included, so the banner
     * shows only the latest response's lunbo images.
     */
    private List<MallShopListBean.Lunbo> mLunbo = new ArrayList<>();

    /**
     * Next page to request; starts at 1, reset to 1 on refresh, and incremented only in
     * handleResult.
     */
    private int pageNumber  = 1; // 页码

    /**
     * Image URLs taken from mLunbo in the same order; initBanner hands this list to the banner.
     */
    private List<String> imageIdList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shang_cheng,container,false);
        iv_common_back = (ImageView) view.findViewById(R.id.iv_common_back);
        refresh = (SmartRefreshLayout) view.findViewById(R.id.refresh);
        recycler = (RecyclerView) view.findViewById(R.id.recycler);

        // The header is inflated with no parent and added with addHeaderView, so it scrolls with
        // the goods list instead of staying fixed.
        View banner = LayoutInflater.from(getActivity()).inflate(R.layout.item_banner,null);


        mBanner = (Banner) banner.findViewById(R.id.banner);

        // 9.9元购
        banner.findViewById(R.id.jjyg).setOnClickListener(this);
        // 新品上架
        banner.findViewById(R.id.xpsj).setOnClickListener(this);
        // 合伙人专区
        banner.findViewById(R.id.hhrzq).setOnClickListener(this);
        // 特价专区
        banner.findViewById(R.id.tjzq).setOnClickListener(this);


        mAdapter = new SCAdapter();
        recycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                false));// 纵向
        mAdapter.addHeaderView(banner);
        recycler.setAdapter(mAdapter);

        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pageNumber is not changed here, because handleResult already moved it past the
                // last full page.
                mallShopList();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting first makes handleResult treat the response as page 1 and clear the
                // old items.
                pageNumber = 1;
                mallShopList();
            }
        });
        // 详情
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position is used directly as an index into mDataList.
                MallShopListBean.GoodsList data = mDataList.get(position);
                Intent intent = new Intent(getActivity(), MallDetailActivity.class);
                intent.putExtra("detailsId", data.getUid());
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load runs here, once onCreateView has bound refresh and recycler, which the
        // callback uses.
        mallShopList();
    }

    /**
     * Called after every response, once imageIdList has been refilled; start() comes last so it
     * uses the settings made before it.
     */
    private void initBanner() {
        //轮播图
        //设置banner样式
        mBanner.setBannerStyle(1);
        //设置图片加载器
        mBanner.setImageLoader(new XImageLoader(true));
        //设置图片集合
        mBanner.setImages(imageIdList);
        //设置banner动画效果
        mBanner.setBannerAnimation(Transformer.DepthPage);
        //设置自动轮播，默认为true
        mBanner.isAutoPlay(true);
        //设置轮播时间
        mBanner.setDelayTime(3000);
        //设置指示器位置（当banner模式中有指示器时）
        mBanner.setIndicatorGravity(6);
        //banner设置方法全部调用完毕时最后调用
        mBanner.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // On the first start the request has usually not returned yet, so imageIdList may still be
        // empty here.
        mBanner.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Auto-play stops while the fragment is not visible and restarts through onStart.
        mBanner.stopAutoPlay();
    }

    private void mallShopList() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("pageNumber", String.valueOf(pageNumber));
        // This fixed size is the threshold handleResult uses: fewer than 10 items means the last
        // page.
        params.put("pageSize", "10");
        BaseRequestParams entity = new BaseRequestParams(Utils.BaseUrl + "api/member/checkIn/mallShopList", getActivity(), params);
        XHttpUtils.getInstance().doHttpPost(entity, new BaseRequestCallBack() {
            @Override
            public void successEnd(String resulte) {
                Log.e("mall", resulte);
                MallShopListBean data = Tools.getInstance().getGson().fromJson(resulte, MallShopListBean.class);
                // handleResult runs first so that pageNumber is advanced before the banner and
                // spinners are updated.
                handleResult(data.getResult().getGoodsList() );
                mLunbo.clear();
                mLunbo.addAll(data.getResult().getLunbo());
                imageIdList.clear();
                for (int i = 0; i < mLunbo.size(); i++){
                    imageIdList.add(mLunbo.get(i).getImg());
                }
                initBanner();
                // Both are finished because the same request serves both refresh and load-more,
                // and the callback cannot tell which one started it.
                refresh.finishRefresh();
                refresh.finishLoadMore();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the list and pageNumber are left unchanged, and only the spinners are
                // stopped.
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
     * Worked trace: page 1 returns 10 items, so the list is cleared, filled to 10 and pageNumber
     * becomes 2. Page 2 then returns 4 items, so the list grows to 14, load-more is turned off and
     * pageNumber stays 2. A null list on page 1 leaves the screen empty with load-more off.
     */
    private void handleResult(List<MallShopListBean.GoodsList> data) {
        if (pageNumber == 1) { // 第一页，清空Mode数据
            refresh.setEnableLoadMore(true);
            mDataList.clear();
            // Notifies right after clearing so the adapter sees the shrink even when the method
            // returns early on null data.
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
     * The header buttons share this listener; the int type and name extras are what
     * ShangChengListActivity reads back as its category filter and title.
     */
    @Override
    public void onClick(View view) {
        // 9.9元购
        if (view.getId() == R.id.jjyg){
            Intent inten = new Intent(getActivity(), ShangChengListActivity.class);
            inten.putExtra("type", 1);
            inten.putExtra("name", "9.9元购");
            startActivity(inten);
        }// 新品上架
        else if (view.getId() == R.id.xpsj){
            Intent inten = new Intent(getActivity(), ShangChengListActivity.class);
            inten.putExtra("type", 2);
            inten.putExtra("name", "新品上架");
            startActivity(inten);
        }// 合伙人专区
        else if (view.getId() == R.id.hhrzq){
            Intent inten = new Intent(getActivity(), ShangChengListActivity.class);
            inten.putExtra("type", 3);
            inten.putExtra("name", "合伙人专区");
            startActivity(inten);
        }// 特价专区
        else if (view.getId() == R.id.tjzq){
            Intent inten = new Intent(getActivity(), ShangChengListActivity.class);
            inten.putExtra("type", 4);
            inten.putExtra("name", "特价专区");
            startActivity(inten);
        }

    }

    /**
     * An inner, non-static class so its constructor can pass the fragment's mDataList as the
     * adapter's backing list.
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
