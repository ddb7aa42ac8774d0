/*
 * Lets the user pick an address near a point on a Baidu map. On creation the map is centred on the
 * position from Utils.getLat and Utils.getLon, and the saved coordinates are reverse-geocoded; the
 * nearby points of interest that come back fill the list. Dragging the map to a new centre
 * reverse-geocodes that point and replaces the list. Tapping a row saves its coordinates under the
 * same preference keys used as the fallback position, returns its name and address with result
 * code 1, and closes the screen.
 */
package com.lormetor.feige;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.lormetor.base.BaseActivity;
import com.lormetor.ui.WinToast;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 地址选择
 *
 */
public class AddrSelectActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
        OnGetGeoCoderResultListener, OnGetPoiSearchResultListener, OnGetSuggestionResultListener {

    @ViewInject(R.id.pulllistView)
    private PullToRefreshListView mlistView;

    @ViewInject(R.id.bmapView)
    private MapView bmapView;

    /**
     * Backing data read directly by SearchAdapter. Each reverse geocode result replaces it. POI
     * and POI detail results clear it first only while page is 1.
     */
    List<PoiInfo> infolist = new ArrayList<PoiInfo>();

    /**
     * While page is 1, POI and POI detail results replace the list instead of appending to it.
     */
    private int page = 1;

    private int pageNum = 10;

    /**
     * Created lazily in getLocationList and only when a stored longitude is usable, so it can
     * still be null when the screen is destroyed.
     */
    GeoCoder mSearch = null; // Geo搜索模块
    // 搜索模块
    private PoiSearch mPoiSearch = null;
    private SuggestionSearch mSuggestionSearch = null;

    private SearchAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectaddr);
        setTitleWithBack("更多地址");
        initView();

        // Passing 0.0 for both coordinates selects the branch that reads the saved coordinates.
        getLocationList(true, 0.0, 0.0);
        // 初始化搜索模块，注册搜索事件监听
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
    }

    /**
     * 获取定位列表
     */
    private void getLocationList(boolean isLoading, Double newLatitude, Double newLongitude) {
        // Only the stored "lontitude" string is tested. Without it nothing is searched and a toast
        // reports that location failed.
        if (Utils.isStrCanUse(SharePreferenceUtil.getSharedStringData(mcontext,
                "lontitude"))) {

            // 初始化搜索模块，注册事件监听 (once; destroyed with the screen)
            if (mSearch == null) {
                mSearch = GeoCoder.newInstance();
                mSearch.setOnGetGeoCodeResultListener(this);
            }
            LatLng position = null;
            // Both coordinates must be nonzero to use the given point. For example, a map target
            // of (0.0, 116.4) falls back to the saved coordinates.
            if (newLatitude != 0.0 && newLongitude != 0.0) {
                position = new LatLng(newLatitude, newLongitude);

            } else {
                // These keys are the ones a row tap writes, so a chosen address becomes the next
                // fallback position.
                position = new LatLng(Double.valueOf(SharePreferenceUtil.getSharedStringData(
                        mcontext, "latitude")), Double
                        .valueOf(SharePreferenceUtil.getSharedStringData(mcontext,
                                "lontitude")));
            }
            // Asynchronous: the nearby POI list arrives later in onGetReverseGeoCodeResult.
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(position));
            // The loading state started here is ended by onLoadComplete in each search callback.
            if (isLoading)
                onLoading();
        } else {
            WinToast.toast(Utils.context, "定位失败");
        }
    }

    private void initView() {
        adapter = new SearchAdapter(mcontext);
        mlistView.setAdapter(adapter);
        // Pull gestures are turned off, so the refresh callbacks below are not triggered by
        // dragging the list.
        mlistView.setMode(PullToRefreshBase.Mode.DISABLED);
        mlistView.setOnRefreshListener(this);

        // Zoom level 18 is centred on the stored position strings parsed as doubles.
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(Double
                .parseDouble(Utils.getLat(mcontext)), Double.parseDouble(Utils
                .getLon(mcontext))), 18f);
        bmapView.getMap().animateMapStatus(u);
        bmapView.showZoomControls(false);

        // Every pan that moves the centre reloads the list around the new centre.
        bmapView.getMap().setOnMapStatusChangeListener(onMapStatusChangeListener);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPoiSearch is always created in onCreate, but mSearch may never have been created, hence
        // the null check.
        if (mSearch != null) {
            mSearch.destroy();
        }
        mPoiSearch.destroy();
        bmapView.onDestroy();
    }

    private void searchPlace() {
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult res) {
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Only ends the refresh indicator; no data is reloaded.
        mlistView.onRefreshComplete();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        onLoadComplete();
        mlistView.onRefreshComplete();
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Each reply replaces the list rather than appending to it.
        onLoadComplete();
        mlistView.onRefreshComplete();

        List<PoiInfo> lis = result.getPoiList();

        // The list is cleared before the null check, so a result without POIs leaves an empty
        // list.
        infolist.clear();
        if (lis != null) {

            infolist.addAll(lis);
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        onLoadComplete();
        mlistView.onRefreshComplete();

        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            // Only the name and address are copied into a new PoiInfo.
            PoiInfo info = new PoiInfo();
            info.name = result.getName();
            info.address = result.getAddress();

            if (page == 1)
                infolist.clear();

            infolist.add(info);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        onLoadComplete();
        mlistView.onRefreshComplete();
        // A null result or RESULT_NOT_FOUND leaves the current list as it is. Any other error also
        // falls through without changes.
        if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            return;
        }
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {

            List<PoiInfo> lis = result.getAllPoi();

            if (lis != null) {

                if (page == 1)
                    infolist.clear();
                infolist.addAll(lis);

                adapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * Has no list of its own: the count and rows follow the activity's infolist.
     */
    public class SearchAdapter extends BaseAdapter {
        private Context context;

        public SearchAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return infolist.size();
        }

        @Override
        public Object getItem(int position) {
            return infolist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row's position serves as its id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given; a new row is inflated without a parent.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_addrsearch_list,
                        null);
            }
            TextView tvName = (TextView) convertView.findViewById(R.id.tv_area);
            TextView tvAddr = (TextView) convertView.findViewById(R.id.tv_area2);
            tvName.setText(infolist.get(position).name);
            tvAddr.setText(infolist.get(position).address);

            // A new listener is set on each getView so that a recycled row captures its current
            // position, not an older one.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 返回所选地址; its position becomes the one the shop list searches around
                    SharePreferenceUtil.setSharedStringData(getApplicationContext(), "latitude", "" + infolist.get(position).location.latitude);
                    SharePreferenceUtil.setSharedStringData(getApplicationContext(), "lontitude", "" + infolist.get(position).location.longitude);
                    Intent i = new Intent();
                    i.putExtra("addrName", infolist.get(position).name);
                    i.putExtra("address", infolist.get(position).address);
                    // Result code 1 carries the extras "addrName" and "address" back to the
                    // caller.
                    AddrSelectActivity.this.setResult(1, i);
                    AddrSelectActivity.this.finish();
                }
            });

            return convertView;
        }

    }

    /**
     * Compares the map centre at the start and the end of a gesture; only a moved centre triggers
     * a reload.
     */
    BaiduMap.OnMapStatusChangeListener onMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        private LatLng startLng;

        private LatLng finishLng;

        @Override
        public void onMapStatusChangeStart(MapStatus status) {
            startLng = status.target;
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus status) {
            finishLng = status.target;
            // Uses an exact comparison. A pure zoom keeps the same target, for example (30.5,
            // 114.3) before and after, so no search runs.
            if (startLng.latitude != finishLng.latitude || startLng.longitude != finishLng.longitude) {
                // 有拖动过，刷新周围的列表
                LatLng target = status.target;
                double latitude = target.latitude;
                double lontitude = target.longitude;
                // Passing true shows the loading state while the new point is geocoded.
                getLocationList(true, latitude, lontitude);
            }
        }

        @Override
        public void onMapStatusChange(MapStatus status) {
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };
}
