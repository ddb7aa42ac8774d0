/*
 * Shop search screen. With the box empty, a scroll panel shows popular keywords fetched from
 * cxPopularSearches and the local search history, and typing hides that panel. Every search,
 * whether from the button, a history row, a popular tag or a pull-down, goes through initData.
 * initData moves the keyword to the front of the history, then posts it with the device location
 * to searchShops and replaces prdList, which MAdapter renders. The history is kept as a JSON list
 * under "history" in shared preferences, read in onCreate and written back in onDestroy.
 */
package com.lormetor.feige.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.R;
import com.lormetor.feige.bean.CxPopularSearchesBean;
import com.lormetor.feige.bean.HomeprdListBean;
import com.lormetor.feige.shop.ShopActivity;
import com.lormetor.ui.NoScrollListView;
import com.lormetor.ui.SearchTipsGroupView;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private ImageView iv_common_back;
    private EditText et_search_key;
    private TextView tv_search;
    private LinearLayout ll_clear;
    private NestedScrollView nested;
    private SearchTipsGroupView searchTips;
    private NoScrollListView list_history;
    private MAdapter adapter;

    /***
     * 当前下标页
     **/
    private int currIndex = 1;

    /**
     * Shop results drawn by MAdapter; each successful search clears it and fills it again.
     */
    private List<HomeprdListBean.PrdResult> prdList = new ArrayList<>();
    private HistoryAdapter mHistoryAdapter;
    /**
     * Past keywords, newest first, with no duplicates and at most 10, kept that way by initData.
     */
    private List<String> historys = new ArrayList<>();

    /**
     * Popular keywords in the order the tags were built, so a tag's click index reads its keyword
     * from here; empty until the request returns.
     */
    String[] rotSearchs = {};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        iv_common_back = (ImageView) findViewById(R.id.iv_common_back);
        et_search_key = (EditText) findViewById(R.id.et_search_key);
        tv_search = (TextView) findViewById(R.id.tv_search);
        nested = (NestedScrollView) findViewById(R.id.nested);
        searchTips = (SearchTipsGroupView) findViewById(R.id.searchTips);
        list_history = (NoScrollListView) findViewById(R.id.list_history);
        ll_clear = (LinearLayout) findViewById(R.id.ll_clear);


        adapter = new MAdapter(Utils.context);
        listView.setAdapter(adapter);
        // Only pull-down is enabled, and it reruns the current search through onPullDownToRefresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(this);

        String history = SharePreferenceUtil.getSharedStringData(this, "history");
        historys = new Gson().fromJson(history, new TypeToken<List<String>>() {
        }.getType());
        // Gson returns null for a null or empty stored string, so a first run starts with an empty
        // history.
        if (historys == null) {
            historys = new ArrayList<>();
        }
        mHistoryAdapter = new HistoryAdapter();
        list_history.setAdapter(mHistoryAdapter);
        et_search_key.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box brings back the panel and hides the results; typing only hides the
                // panel, and results appear once a search succeeds.
                if (TextUtils.isEmpty(s)) {
                    nested.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    nested.setVisibility(View.GONE);
                }
            }
        });

        // 返回按钮点击事件
        iv_common_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank keyword is ignored, so it is neither searched nor added to the history.
                if (TextUtils.isEmpty(et_search_key.getText().toString())) {
                    return;
                }
                initData();
            }
        });
        ll_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the in-memory list is emptied; the stored copy is overwritten with the
                // empty list in onDestroy.
                historys.clear();
                mHistoryAdapter.notifyDataSetChanged();
            }
        });
        list_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Setting the text also fires afterTextChanged, which hides the panel before the
                // search starts.
                et_search_key.setText(historys.get(position));
                initData();
            }
        });

        cxPopularSearches();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // History is written only here, so changes made during this screen are saved when it is
        // destroyed.
        SharePreferenceUtil.setSharedStringData(this, "history", new Gson().toJson(historys));
    }

    private void cxPopularSearches() {
        Map<String, String> mmap = new HashMap<>();
        mmap.put("access_id", access_id);
        BaseRequestParams baseRequestParams = new BaseRequestParams(Utils.BaseUrl + "api/member/checkIn/cxPopularSearches", mcontext, mmap);
        // The loading indicator is closed in the success callback below.
        onLoading();
        XHttpUtils.getInstance().doHttpPost(baseRequestParams, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                listView.setVisibility(View.VISIBLE);
                Log.e("----canyin----", result);
                CxPopularSearchesBean cxPopularSearchesBean = Tools.getInstance().getGson().fromJson(result, CxPopularSearchesBean.class);
                if (cxPopularSearchesBean.getResult() != null) {
                    // The array is rebuilt to the reply's size, so its indexes match the tags that
                    // initViews creates from it.
                    rotSearchs = new String[cxPopularSearchesBean.getResult().size()];
                    for (int i = 0; i < cxPopularSearchesBean.getResult().size(); i++) {
                        rotSearchs[i] = cxPopularSearchesBean.getResult().get(i).getKeyword();
                    }
                    searchTips.initViews(rotSearchs, new SearchTipsGroupView.OnItemClick() {
                        @Override
                        public void onClick(int index) {
                            et_search_key.setText(rotSearchs[index]);
                            initData();
                        }
                    }, R.layout.item_common_location);
                }
            }
        });
    }

    private void initData() {
        // Removing an existing copy first moves the keyword to the front instead of listing it
        // twice; for example ["tea", "rice"] searched with "rice" becomes ["rice", "tea"].
        if (historys.contains(et_search_key.getText().toString())) {
            historys.remove(et_search_key.getText().toString());
        }
        // Once 10 entries are held, the oldest (index 9) is dropped before each insert, so at most
        // 10 are kept.
        if (historys.size() >= 10) {
            historys.remove(9);
        }
        historys.add(0, et_search_key.getText().toString());
        mHistoryAdapter.notifyDataSetChanged();
        String accessId = SharePreferenceUtil.getSharedStringData(mcontext, "access_id");
        // A missing, empty or literal "null" access_id stops here: the history is updated but no
        // request is sent, and a pull-down's header is stopped.
        if (accessId == null || "".equals(accessId) || "null".equals(accessId)) {
            listView.onRefreshComplete();
            return;
        }

        Map<String, String> mmap = new HashMap<>();
        mmap.put("access_id", accessId);
        mmap.put("longitude", Utils.getLon(mcontext));
        mmap.put("latitude", Utils.getLat(mcontext));
        mmap.put("keyword", et_search_key.getText().toString());
        BaseRequestParams baseRequestParams = new BaseRequestParams(Utils.BaseUrl + "api/member/buy/searchShops", mcontext, mmap);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(baseRequestParams, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                listView.setVisibility(View.VISIBLE);
                Log.e("----canyin----", result);
                HomeprdListBean homeprdListBean = Tools.getInstance().getGson().fromJson(result, HomeprdListBean.class);
                // The whole result list is replaced, not appended to, so each search shows only
                // its own shops.
                prdList.clear();
                prdList.addAll(homeprdListBean.getResult());
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * A pull-down repeats the search for the text now in the box, which also moves it to the front
     * of the history again.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        currIndex = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        currIndex++;
        initData();
    }

    public class MAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater mInflater;

        public MAdapter(Context mcontext) {
            this.context = mcontext;
            mInflater = LayoutInflater.from(mcontext);
        }

        @Override
        public int getCount() {
            return prdList.size();
        }

        @Override
        public Object getItem(int position) {
            return prdList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each row is inflated fresh, so views such as tv_wppeisong start from the layout's
            // defaults and need no reset on rebind.
            View view = mInflater.inflate(R.layout.fragment1_item, null);
            ImageView iv_prd = (ImageView) view.findViewById(R.id.iv_prd);
            TextView tv_prdname = (TextView) view.findViewById(R.id.tv_prdname);
            TextView tv_prddistance = (TextView) view.findViewById(R.id.tv_prddistance);
            TextView tv_prdxiaoliang = (TextView) view.findViewById(R.id.tv_prdxiaoliang);
            TextView tv_prdtime = (TextView) view.findViewById(R.id.tv_prdtime);
            TextView tv_wppeisong = (TextView) view.findViewById(R.id.tv_wppeisong);
            RatingBar rb_pfen = (RatingBar) view.findViewById(R.id.rb_pfen);
            LinearLayout linear_activity = (LinearLayout) view.findViewById(R.id.linear_activity);
            x.image().bind(iv_prd, prdList.get(position).getShopImage(), imageOptions);
            tv_prdname.setText(prdList.get(position).getShopName());
            tv_prddistance.setText(prdList.get(position).getDistance() + "km");
            tv_prdxiaoliang.setText("月销 " + prdList.get(position).getMonthSoldNum());
            rb_pfen.setRating(prdList.get(position).getFoodStar());
            linear_activity.removeAllViews();
            // Each promotion gets its own inflated row inside the shop row.
            if (prdList.get(position).getActivities().size() > 0) {
                for (int j = 0; j < prdList.get(position).getActivities().size(); j++) {
                    LinearLayout linear_item = (LinearLayout) LayoutInflater.from(mcontext)
                            .inflate(R.layout.fragment_activity_item, null);
                    TextView tv_descrip = (TextView) linear_item.findViewById(R.id.tv_descrip);
                    ImageView iv_activityicon = (ImageView) linear_item.findViewById(R.id.iv_activityicon);
                    // Activity type 1 and type 2 each have their own icon; any other type gets the
                    // third icon.
                    if (prdList.get(position).getActivities().get(j).getActivityType() == 1) {
                        iv_activityicon.setBackgroundResource(R.drawable.icon_shou);
                    } else if (prdList.get(position).getActivities().get(j).getActivityType() == 2) {
                        iv_activityicon.setBackgroundResource(R.drawable.pic_iconjian);
                    } else {
                        iv_activityicon.setBackgroundResource(R.drawable.pic_iconzeng);
                    }
                    tv_descrip.setText(prdList.get(position).getActivities().get(j).getDescription());

                    linear_activity.addView(linear_item);
                }
            }
            // With start price 20, fee 3 and time 30, for example, the line reads "起送￥20  |  配送￥3
            // |  30分钟".
            tv_prdtime.setText("起送￥" + prdList.get(position).getStartPrice() + "  |  配送￥"
                    + prdList.get(position).getDeliveryFee() + "  |  "
                    + prdList.get(position).getDeliveryTime() + "分钟");
            // Only the exact string "0" hides the badge; INVISIBLE keeps its space, so the row
            // layout does not shift.
            if ("0".equals(prdList.get(position).getDeliveryByPlatform())) {
                tv_wppeisong.setVisibility(View.INVISIBLE);
            }
            // A tap opens the shop screen with its uid, name and distance, read from prdList at
            // tap time by the captured position.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mcontext, ShopActivity.class);
                    intent.putExtra("shopUid", prdList.get(position).getUid());
                    intent.putExtra("shopName", prdList.get(position).getShopName());
                    intent.putExtra("distance", prdList.get(position).getDistance());
                    startActivity(intent);
                }
            });

            return view;
        }
    }

    public class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return historys.size();
        }

        @Override
        public Object getItem(int position) {
            return historys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // History rows show just the keyword; a tap is handled by the list's item listener in
            // onCreate.
            View inflate = LayoutInflater.from(mcontext).inflate(R.layout.item_history, null);
            TextView tv_name = (TextView) inflate.findViewById(R.id.tv_name);
            tv_name.setText(historys.get(position));
            return inflate;
        }
    }

}
