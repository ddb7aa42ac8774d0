/*
 * Lets the user pick an address, either from places near the stored coordinates or from a keyword
 * search in the city shown in tv_allcity. On open, a reverse geocode of the saved latitude and
 * longitude fills the shared infolist. Pressing search on the keyboard runs a paged city search
 * whose results replace or extend that list, and SearchAdapter draws it. Tapping a row saves the
 * city and coordinates to shared preferences and returns "addrName" and "address" with result code
 * 1. Tapping the city label loads every city from the server into a pinyin-sorted list with a
 * letter side bar; picking one changes the search city.
 */
package com.lormetor.feige;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.adapter.SortAdapter;
import com.lormetor.feige.bean.CityListBean;
import com.lormetor.feige.center.address.AddAddressActivity;
import com.lormetor.ui.WinToast;
import com.lormetor.utils.CharacterParser;
import com.lormetor.utils.PinyinComparator;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.SideBar;
import com.lormetor.utils.SortModel;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * One instance receives pull-to-refresh events, geocoder results and place search results, so
 * every callback below reads and writes the same fields.
 */
public class AddrSearchActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, OnGetGeoCoderResultListener, OnGetPoiSearchResultListener, OnGetSuggestionResultListener {

    /**
     * Shows infolist; its mode is DISABLED while nearby places are shown and PULL_FROM_END after a
     * keyword search, so paging only happens for keyword results.
     */
    @ViewInject(R.id.pulllistView)
    private PullToRefreshListView mlistView;
    @ViewInject(R.id.et_search)
    private EditText et_search;
    @ViewInject(R.id.iv_clear)
    private ImageView iv_clear;
    /**
     * Shown together with the place list; hidden while the city list is open.
     */
    @ViewInject(R.id.linear_top)
    private LinearLayout linear_top;
    /**
     * With tv_area2 below, shows the name and address of the first place returned by the reverse
     * geocode.
     */
    @ViewInject(R.id.tv_area)
    private TextView tv_area;

    @ViewInject(R.id.tv_area2)
    private TextView tv_area2;
    /**
     * Its trimmed text is the city scope for searchPlace and is saved as "checkcity" when a place
     * is chosen.
     */
    @ViewInject(R.id.tv_city)
    private TextView tv_allcity;
    @ViewInject(R.id.list_city)
    private ListView listView_city;
    /**
     * Holds the city list and side bar; it and linear_top are toggled so only one panel is
     * visible.
     */
    @ViewInject(R.id.layout_bottom)
    private FrameLayout layout_bottom;


    private SearchAdapter adapter;
    /**
     * Single data source for SearchAdapter; a reverse geocode replaces it, and keyword pages past
     * 0 append to it.
     */
    List<PoiInfo> infolist = new ArrayList<>();

    private String datatype = null;
    /**
     * Zero-based page sent with each city search; reset to 0 by a new query, raised by one on each
     * pull.
     */
    private int page = 0;
    private int pageNum = 10;
    /**
     * Created lazily by getLocationList, so it stays null if no longitude was ever stored.
     */
    private GeoCoder mSearch = null;
    private PoiSearch mPoiSearch = null;
    private SuggestionSearch mSuggestionSearch = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addrsearch_list);
        setTitleWithBack("");
        if (getIntent().hasExtra("datatype")){
            datatype = getIntent().getStringExtra("datatype");
        }
        // A previously chosen city wins; an empty "checkcity" falls back to the stored "city".
        String checkcity = SharePreferenceUtil.getSharedStringData(getApplicationContext(), "checkcity");
        if (!"".equals(checkcity)){
            tv_allcity.setText(""+checkcity);
        }else {
            tv_allcity.setText(""+SharePreferenceUtil.getSharedStringData(getApplicationContext(), "city"));
        }

        // initView must run before getLocationList, because the reverse geocode callback calls
        // notifyDataSetChanged on the adapter that initView creates.
        initView();
        getLocationList(true);
        // Only filledData uses these, and it runs after the city list response, so setting them
        // after the location request is enough.
        characterParser = CharacterParser.getInstance();
        // 根据拼音来排列ListView里面的数据类
        pinyinComparator = new PinyinComparator();
        // Touches are ignored until the city list has loaded, since sortAdapter stays null until
        // the first successful response.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (sortAdapter == null) {
                    return;
                }
                // A result of -1 means no city falls under that letter, and the list does not
                // move.
                int position = sortAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView_city.setSelection(position);
                }
            }
        });

        // Choosing a city only changes the label and swaps the panels back; the current results
        // stay until the next search.
        listView_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //这里要利用adapter.getItem(position)来获取当前position所对应的对象
                tv_allcity.setText(((SortModel) sortAdapter.getItem(position)).getName());
                linear_top.setVisibility(View.VISIBLE);
                layout_bottom.setVisibility(View.GONE);
            }
        });

        //POI搜索
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);

        // Each tap hides the place panel, shows the city panel and posts an empty parameter map to
        // fetch the full city list again.
        tv_allcity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linear_top.setVisibility(View.GONE);
                layout_bottom.setVisibility(View.VISIBLE);
                HashMap<String, String> map = new HashMap<String, String>();
                String url = Utils.BaseUrl + "api/common/getAllCity";

                BaseRequestParams params = new BaseRequestParams(url, mcontext, map);
                XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                    @Override
                    public void successEnd(String result) {
                        Log.e("------allcity------", result);
                        CityListBean bean = Tools.getInstance().getGson().fromJson(result, CityListBean.class);
                        // The list is cleared and refilled, so repeated taps do not duplicate
                        // cities.
                        cityLists.clear();
                        cityLists.addAll(bean.getResult().getCityList());
                        SourceDateList = filledData(cityLists);
                        // The adapter gets the same list object that is then sorted in place, so
                        // it already shows A–Z order when attached on the next line.
                        sortAdapter = new SortAdapter(AddrSearchActivity.this, SourceDateList);
                        Collections.sort(SourceDateList, pinyinComparator);// 根据a-z进行排序
                        listView_city.setAdapter(sortAdapter);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        super.onError(ex, isOnCallback);
                    }
                });
            }
        });
    }


    /**
     * Request code 1 marks results that onActivityResult relays back to this screen's caller.
     */
    @Event(value = R.id.tv_area)
    private void onDweiClick(View view) {
        Intent intent = new Intent(mcontext, AddrSelectActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * Uses the same request code 1, so a manually entered address is relayed the same way.
     */
    @Event(value = R.id.shoudongAddr)
    private void onaddressClick(View view) {
        Intent intent = new Intent(mcontext, AddAddressActivity.class);
        startActivityForResult(intent, 1);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requests started here with code 1, whose child replies with result code 1, are
        // relayed. "addrName" and "address" are passed on, then this screen closes.
        if (requestCode == 1 && resultCode == 1) {
            Intent intent = new Intent();
            intent.putExtra("addrName", data.getStringExtra("addrName"));
            intent.putExtra("address", data.getStringExtra("address"));
            setResult(1, intent);
            finish();
        }
    }

    /**
     * Returns false in every case, so the keyboard's own handling of the action still runs; an
     * empty query starts no search.
     */
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO) {
                if (TextUtils.isEmpty(et_search.getText().toString())) {

                    return false;
                } else {
                    // A new query starts again from page 0 (the search counts from 0) on an empty
                    // list. Only pull-from-end is enabled, so further pages are loaded by pulling up.
                    mlistView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    page = 0;
                    infolist.clear();
                    adapter.notifyDataSetChanged();
                    //搜索具体地
                    searchPlace();
                }


            }
            return false;
        }
    };

    /**
     * Only afterTextChanged acts; the other two callbacks are required by the interface.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // When Utils.isStrCanUse rejects the text, the nearby list is reloaded without the
            // loading indicator and paging is switched off.
            if (Utils.isStrCanUse(et_search.getText().toString())) {
                iv_clear.setVisibility(View.VISIBLE);
            } else {
                //查询输入框为空时查询当前位置
                getLocationList(false);
                iv_clear.setVisibility(View.INVISIBLE);
                mlistView.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        }
    };

    /**
     * The stored "lontitude" key is the only guard. Both stored values must parse as numbers,
     * because Double.valueOf throws on anything else. The GeoCoder is created on the first call
     * and destroyed with the screen.
     */
    private void getLocationList(boolean isloading) {
        // isloading is true only for the first call from onCreate, so text-clearing reloads happen
        // silently.
        if (Utils.isStrCanUse(SharePreferenceUtil.getSharedStringData(mcontext, "lontitude"))) {
            if (mSearch == null) {
                mSearch = GeoCoder.newInstance();
                mSearch.setOnGetGeoCodeResultListener(this);
            }

            // LatLng takes latitude first, then longitude; the result arrives later in
            // onGetReverseGeoCodeResult.
            LatLng location = new LatLng(Double.valueOf(SharePreferenceUtil.getSharedStringData(mcontext, "latitude")), Double.valueOf(SharePreferenceUtil.getSharedStringData(mcontext, "lontitude")));
            /**
             * 搜索附近的地点
             */
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(location));
            if (isloading) {
                onLoading();
            }
        } else {
            WinToast.toast(Utils.context, "定位失败");
        }
    }

    private void initView() {
        et_search.addTextChangedListener(textWatcher);
        // 为编辑框设置回车按钮事件
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setInputType(InputType.TYPE_CLASS_TEXT);
        et_search.setOnEditorActionListener(mOnEditorActionListener);

        adapter = new SearchAdapter(mcontext);
        mlistView.setAdapter(adapter);
        // Paging stays off until the first keyword search switches the list to pull-from-end.
        mlistView.setMode(PullToRefreshBase.Mode.DISABLED);
        mlistView.setOnRefreshListener(this);
    }

    /**
     * Needs both a usable keyword and a stored longitude; the search reads city, keyword and page
     * at call time, and its results arrive in onGetPoiResult.
     */
    private void searchPlace() {
        if (Utils.isStrCanUse(et_search.getText().toString())) {
            if (Utils.isStrCanUse(SharePreferenceUtil.getSharedStringData(mcontext, "lontitude"))) {
                /**
                 * 搜索当前城市的地点
                 */
                mPoiSearch.searchInCity(new PoiCitySearchOption()
                        .city(tv_allcity.getText().toString().trim())
                        .keyword(et_search.getText().toString().trim())
                        .pageNum(page));
                onLoading();
            } else {
                WinToast.toast(Utils.context, "定位失败");
            }
        }
    }

    /**
     * Setting empty text triggers textWatcher, which brings back the nearby places.
     */
    @Event(value = R.id.iv_clear)
    private void onClearClick(View view) {
        // 清除编辑框
        et_search.setText("");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * mSearch is checked because it may never have been created; mPoiSearch is always created in
     * onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSearch != null) {
            mSearch.destroy();
        }
        mPoiSearch.destroy();
    }

    /**
     * Both pull directions behave the same: with a keyword, page goes from 0 to 1 and that page is
     * appended; without one, only the refresh animation ends.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (Utils.isStrCanUse(et_search.getText().toString())) {
            page++;
            searchPlace();
        } else {
            mlistView.onRefreshComplete();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (Utils.isStrCanUse(et_search.getText().toString())) {
            page++;
            searchPlace();
        } else {
            mlistView.onRefreshComplete();
        }
    }

    /**
     * No forward geocode is requested here, so this only stops the indicators.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        onLoadComplete();
        mlistView.onRefreshComplete();
    }

    /**
     * Replaces the whole list whatever the page, and puts the first nearby place in the header
     * views; a null place list leaves the list empty.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        onLoadComplete();
        mlistView.onRefreshComplete();
        //获取当前地址的附近地址
        List<PoiInfo> infolist2 = reverseGeoCodeResult.getPoiList();
        infolist.clear();
        if (infolist2 != null) {
            if (Utils.isListCanUse(infolist2)) {
                tv_area.setText(infolist2.get(0).name);
                tv_area2.setText(infolist2.get(0).address);
            }
            infolist.addAll(infolist2);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Not-found results and errors other than NO_ERROR keep the current list. Page 0 replaces the
     * list and later pages append, so page 1 adds to page 0's ten results.
     */
    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        onLoadComplete();
        mlistView.onRefreshComplete();
        //获取POI检索结果
        if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            return;
        }
        if (poiResult != null && poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            List<PoiInfo> infolist2 = poiResult.getAllPoi();
            if (infolist2 != null) {
                // 清除列表重新加载
                if (page == 0) {
                    infolist.clear();
                }
                //按照当前条件来获取地址集合
                infolist.addAll(infolist2);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds an entry from just the name and address of the detail result, under the same page 0
     * replace and append rule as onGetPoiResult.
     */
    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
        //获取Place详情页检索结果
        onLoadComplete();
        mlistView.onRefreshComplete();
        if (poiDetailResult.error == SearchResult.ERRORNO.NO_ERROR) {
            PoiInfo poi = new PoiInfo();
            poi.name = poiDetailResult.getName();
            poi.address = poiDetailResult.getAddress();
            // 清除列表重新加载
            if (page == 0) {
                infolist.clear();
            }
            infolist.add(poi);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
      
    }

    /**
     * Stays null until the city list has loaded; the side bar listener depends on that.
     */
    private SortAdapter sortAdapter;

    @ViewInject(R.id.sidrbar)
    private SideBar sideBar;
    @ViewInject(R.id.dialog)
    private TextView dialog;
    private PinyinComparator pinyinComparator;
    // 汉字转换成拼音的类
    private CharacterParser characterParser;
    /**
     * Built by filledData and sorted by pinyinComparator; it is the list sortAdapter displays.
     */
    private List<SortModel> SourceDateList;
    private List<CityListBean.CityList> cityLists = new ArrayList<>();

    /**
     * 为ListView填充数据
     * @param allList 数据集合
     */
    private List<SortModel> filledData(List<CityListBean.CityList> allList) {
        List<SortModel> mSortList = new ArrayList<SortModel>();

        for (int i = 0; i < allList.size(); i++) {
            SortModel sortModel = new SortModel();
            sortModel.setName(allList.get(i).getCityName());
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(allList.get(i).getCityName());
            String sortString = pinyin.substring(0, 1).toUpperCase();

            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }
            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * Reads the activity's infolist directly rather than a copy, so each change to that list is
     * followed by notifyDataSetChanged.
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
        public Object getItem(int i) {
            return infolist.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Inflates only when no recycled view is given; the text is set again on every call,
            // so reused rows show the current item.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_addrsearch_list, null);
            }

            TextView addrName = (TextView) view.findViewById(R.id.tv_area);
            TextView address = (TextView) view.findViewById(R.id.tv_area2);
            addrName.setText(infolist.get(position).name);
            address.setText(infolist.get(position).address);
            // A new listener is attached on each bind, so a recycled row captures the right
            // position.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The saved city and coordinates become "checkcity" and the reverse geocode
                    // location the next time this screen opens.
                    SharePreferenceUtil.setSharedStringData(getApplicationContext(),"checkcity",""+tv_allcity.getText().toString().trim());
                    SharePreferenceUtil.setSharedStringData(getApplicationContext(),"latitude",""+infolist.get(position).location.latitude);
                    SharePreferenceUtil.setSharedStringData(getApplicationContext(),"lontitude",""+infolist.get(position).location.longitude);
                    Log.e("======weizhi========",""+infolist.get(position).location.longitude+"===="+infolist.get(position).location.latitude);
                    Intent intent = new Intent();
                    intent.putExtra("addrName", infolist.get(position).name);
                    intent.putExtra("address", infolist.get(position).address);
                    // Result code 1 matches the code onActivityResult relays, so callers get the
                    // same extras from a list pick or a child screen.
                    setResult(1, intent);
                    finish();
                }
            });
            return view;
        }
    }

}
