/*
 * Shows a paged, filterable list of shops fetched from the searchShops endpoint, and opens a shop
 * screen when a row is tapped. onCreate wires the pull-to-refresh list to MAdapter, builds three
 * filter option lists and one shared PopMenu, then calls initData. Each of the three header
 * buttons loads its own option list into the shared menu and records which list is open in
 * popCellSelect, so the item-click listener knows which position field to update. Every filter
 * change or pull-down resets currIndex to 1 and reloads, while pull-up increments it so the
 * callback appends to prdList, which the adapter reads.
 */
package com.lormetor.feige.canyin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.R;
import com.lormetor.feige.bean.HomeprdListBean;
import com.lormetor.feige.shop.ShopActivity;
import com.lormetor.ui.PopItem;
import com.lormetor.ui.PopMenu;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CanYinListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    @ViewInject(R.id.rt_1)
    private RelativeLayout rt_1;
    @ViewInject(R.id.rt_2)
    private RelativeLayout rt_2;
    @ViewInject(R.id.rt_3)
    private RelativeLayout rt_3;

    @ViewInject(R.id.tv_mytit)
    private TextView tv_mytit;
    @ViewInject(R.id.tv_sjflei)
    private TextView tv_sjflei;
    @ViewInject(R.id.tv_juli)
    private TextView tv_juli;
    @ViewInject(R.id.tv_pjia)
    private TextView tv_pjia;
    @ViewInject(R.id.lt_linepxu)
    private LinearLayout lt_linepxu;

    /**
     * Sent as pageNumber; when a response arrives with this at 1 the callback clears prdList,
     * otherwise it appends.
     */
    private int currIndex = 1;//当前页号

    /**
     * Kept apart from prdList, which is what the adapter shows; getList replaces a null value with
     * an empty list.
     */
    private List list = new ArrayList();

    /**
     * The single entry handed to the menu when it is created, before any button click loads a real
     * option list.
     */
    private String[] strYyshang = {"请选择"};
    private PopMenu popMenu;
    /**
     * Which option list the shared menu is showing: 1 category, 2 distance, 3 rating; stays -1
     * until the first button tap, and then the item listener updates no position but still
     * reloads.
     */
    private int popCellSelect = -1;//弹出框标识
    /**
     * Index into cellList1 of the current category; index 0 is "全部" in this list and in the other
     * two lists, and initData reads all three positions to build the request.
     */
    private int popType1pos = 0;
    private int popType2pos = 0;
    private int popType3pos = 0;
    private MAdapter adapter;

    /**
     * Category options carry Id, distance options carry highId and lowId bounds, and rating
     * options carry an order value in Id.
     */
    private ArrayList<PopItem> cellList1 = new ArrayList<PopItem>();
    private ArrayList<PopItem> cellList2 = new ArrayList<PopItem>();
    private ArrayList<PopItem> cellList3 = new ArrayList<PopItem>();

    private List<HomeprdListBean.PrdResult> prdList = new ArrayList<HomeprdListBean.PrdResult>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.canyinlist_activity);

        tv_mytit.setText(getIntent().getStringExtra("title"));

        setTitleWithBack(getIntent().getStringExtra("title"));

        // Pull mode BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh through the listener set here.
        adapter = new MAdapter(Utils.context);
        listView.setAdapter(adapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);

        // Must run before the "pos" extra is read, because the label lookup below indexes
        // cellList1.
        init_popMenu();//弹出筛选数据初始化

        //取数据
        popType1pos = getIntent().getIntExtra("pos",0);
        // The "pos" extra picks the starting category; for example pos 3 shows 水果生鲜 and later
        // sends shopType "3", while 0 keeps the default label.
        if(popType1pos == 0){
            tv_sjflei.setText("商家分类");
        }else{
            tv_sjflei.setText(cellList1.get(popType1pos).name);
        }
        initData();
    }

    /**
     * Each list is cleared before it is filled, so calling this again rebuilds the options rather
     * than duplicating them; the shared menu is then created once per call.
     */
    private void init_popMenu() {

        // Ids "1" to "8" are sent as shopType; entry 0 has an empty Id and is never sent because
        // initData skips category position 0.
        cellList1.clear();
        PopItem popItem0 = new PopItem();
        popItem0.name = "全部";
        popItem0.Id = "";
        PopItem popItem1 = new PopItem();
        popItem1.name = "餐饮美食";
        popItem1.Id = "1";
        PopItem popItem2 = new PopItem();
        popItem2.name = "超市外卖";
        popItem2.Id = "2";
        PopItem popItem3 = new PopItem();
        popItem3.name = "水果生鲜";
        popItem3.Id = "3";
        PopItem popItem4 = new PopItem();
        popItem4.name = "清真外卖";
        popItem4.Id = "4";
        PopItem popItem5 = new PopItem();
        popItem5.name = "送药上门";
        popItem5.Id = "5";
        PopItem popItem6 = new PopItem();
        popItem6.name = "鲜花蛋糕";
        popItem6.Id = "6";
        PopItem popItem7 = new PopItem();
        popItem7.name = "茶水甜品";
        popItem7.Id = "7";
        PopItem popItem8 = new PopItem();
        popItem8.name = "配送生活";
        popItem8.Id = "8";
        cellList1.add(popItem0);
        cellList1.add(popItem1);
        cellList1.add(popItem2);
        cellList1.add(popItem3);
        cellList1.add(popItem4);
        cellList1.add(popItem5);
        cellList1.add(popItem6);
        cellList1.add(popItem7);
        cellList1.add(popItem8);

        cellList2.clear();
        // Empty bounds are left out of the request, so 0-1000米 sends only maxDistance "1",
        // 1000-2000米 sends minDistance "1" and maxDistance "2", and 2000米以上 sends only minDistance
        // "2".
        PopItem juliItem1 = new PopItem();
        juliItem1.name = "全部";
        PopItem juliItem2 = new PopItem();
        juliItem2.name = "0-1000米";
        juliItem2.highId = "1";
        juliItem2.lowId = "";
        PopItem juliItem3 = new PopItem();
        juliItem3.name = "1000-2000米";
        juliItem3.highId = "2";
        juliItem3.lowId = "1";
        PopItem juliItem4 = new PopItem();
        juliItem4.name = "2000米以上";
        juliItem4.highId = "";
        juliItem4.lowId = "2";
        cellList2.add(juliItem1);
        cellList2.add(juliItem2);
        cellList2.add(juliItem3);
        cellList2.add(juliItem4);

        cellList3.clear();
        // The chosen Id becomes orderBy; entry 0's empty Id is still put in the request.
        PopItem pjiaItem0 = new PopItem();
        pjiaItem0.name = "全部";
        pjiaItem0.Id = "";
        PopItem pjiaItem1 = new PopItem();
        pjiaItem1.name = "评价最高";
        pjiaItem1.Id = "desc";
        PopItem pjiaItem2 = new PopItem();
        pjiaItem2.name = "评价最低";
        pjiaItem2.Id = "asc";
        cellList3.add(pjiaItem0);
        cellList3.add(pjiaItem1);
        cellList3.add(pjiaItem2);

        // The screen width in pixels is passed to PopMenu so the dropdown is built for the full
        // display width.
        DisplayMetrics dm = new DisplayMetrics();
        mcontext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        popMenu = new PopMenu(mcontext, dm.widthPixels);
        popMenu.addItems(strYyshang);
        popMenu.setOnItemClickListener(popmenuItemClickListener);
    }

    /**
     * Loads the category list into the shared menu, marks popCellSelect 1 so a click updates
     * popType1pos, and highlights the label green until the menu is dismissed, then shows it under
     * lt_linepxu.
     */
    @Event(type = View.OnClickListener.class, value = R.id.rt_1)
    private void onsjfenleiClick(View v) {
        popMenu.initListItem(cellList1);
        popCellSelect = 1;
        popMenu.setSelectpos(popType1pos);
        tv_sjflei.setTextColor(Color.parseColor("#22BF44"));
        popMenu.setListener(new PopMenu.OnDismissListener() {

            @Override
            public void onDismiss() {
                tv_sjflei.setTextColor(Color.parseColor("#999999"));
            }
        });
        popMenu.showAsDropDown(lt_linepxu);
    }

    /**
     * Same flow as the category button, for the distance list and popType2pos.
     */
    @Event(type = View.OnClickListener.class, value = R.id.rt_2)
    private void onJuliClick(View v) {
        popMenu.initListItem(cellList2);
        popCellSelect = 2;
        popMenu.setSelectpos(popType2pos);
        tv_juli.setTextColor(Color.parseColor("#22BF44"));
        popMenu.setListener(new PopMenu.OnDismissListener() {

            @Override
            public void onDismiss() {
                tv_juli.setTextColor(Color.parseColor("#999999"));
            }
        });
        popMenu.showAsDropDown(lt_linepxu);
    }

    /**
     * Same flow as the category button, for the rating list and popType3pos.
     */
    @Event(type = View.OnClickListener.class, value = R.id.rt_3)
    private void onpjiaClick(View v) {
        popMenu.initListItem(cellList3);
        popCellSelect = 3;
        tv_pjia.setTextColor(Color.parseColor("#22BF44"));
        popMenu.setListener(new PopMenu.OnDismissListener() {

            @Override
            public void onDismiss() {
                tv_pjia.setTextColor(Color.parseColor("#999999"));
            }
        });
        popMenu.setSelectpos(popType3pos);
        popMenu.showAsDropDown(lt_linepxu);
    }

    /**
     * Sends a request only when a stored access_id exists and is neither empty nor the text
     * "null"; otherwise nothing is loaded and the list keeps its rows.
     */
    private void initData() {
        String access_id = SharePreferenceUtil.getSharedStringData(mcontext, "access_id");
        if (access_id != null && !"".equals(access_id) && !"null".equals(access_id)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("access_id", access_id);
            map.put("longitude", Utils.getLon(mcontext));
            map.put("latitude", Utils.getLat(mcontext));
            map.put("pageNumber", "" + currIndex);
            // Only non-empty distance bounds are added, following the values set in init_popMenu.
            if (popType2pos >= 0) {//距离
                if (!"".equals(cellList2.get(popType2pos).highId)) {
                    map.put("maxDistance", cellList2.get(popType2pos).highId);
                }
                if (!"".equals(cellList2.get(popType2pos).lowId)) {
                    map.put("minDistance", cellList2.get(popType2pos).lowId);
                }
            }

            if (popType3pos >= 0) {//评价
                // The sort field is fixed and only its direction comes from the rating choice, so
                // the default position 0 sends orderBy as an empty string.
                map.put("sortType", "starLeval");
                map.put("orderBy", cellList3.get(popType3pos).Id);
            }

            // Category 0 ("全部") leaves shopType out of the request entirely.
            if(popType1pos != 0){
                map.put("shopType", cellList1.get(popType1pos).Id);
            }

            BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/buy/searchShops", mcontext, map);
            // onLoading is paired with onLoadComplete at the start of successEnd; successEnd is
            // the only callback overridden here.
            onLoading();
            XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

                @Override
                public void successEnd(String result) {
                    onLoadComplete();
                    Log.e("----canyin----", result);
                    HomeprdListBean bean = Tools.getInstance().getGson()
                            .fromJson(result, HomeprdListBean.class);
                    // Page 1 replaces the whole list; later pages are appended to it.
                    if (currIndex == 1) prdList.clear();
                    // notifyDataSetChanged makes the adapter redraw from the updated prdList.
                    prdList.addAll(bean.getResult());
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Applies the chosen position to the field selected by popCellSelect and updates that label,
     * then closes the menu and reloads from page 1; category 0 restores the default label "商家分类"
     * instead of showing "全部".
     */
    AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (popCellSelect == 1) {//商家分类
                popType1pos = position;
                if (position == 0) {
                    tv_sjflei.setText("商家分类");
                } else {
                    tv_sjflei.setText(cellList1.get(position).name);
                }
            } else if (popCellSelect == 2) {//距离
                popType2pos = position;
                tv_juli.setText(cellList2.get(position).name);
            } else if (popCellSelect == 3) {//评价排序
                popType3pos = position;
                tv_pjia.setText(cellList3.get(position).name);
            }
            popMenu.dismiss();
            //加载数据
            currIndex = 1;
            // currIndex was reset to 1 just above, so the callback replaces the old rows instead
            // of appending filtered results to them.
            initData();
        }
    };

    /**
     * Reloads page 1, which replaces the list.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        currIndex = 1;
        initData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests the next page, which the callback appends after the current rows.
        currIndex++;
        initData();
    }

    public List getList() {
        if (list == null) {
            list = new ArrayList();
        }
        return list;
    }

    public void setList(List list) {
        this.list = list;
    }

    /**
     * Builds each row from prdList at the given position; the row count is prdList's size and the
     * item id is the position.
     */
    class MAdapter extends BaseAdapter {

        // 上下文
        private Context context;

        private LayoutInflater mInflater;// 得到一个LayoutInflater对象用来导入布局

        /** 构造函数 */
        public MAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call and convertView is not reused, so each row
            // starts from the layout's defaults, including the visibility of tv_wppeisong.
            convertView = mInflater.inflate(R.layout.fragment1_item, null);

            ImageView prdImg = (ImageView) convertView.findViewById(R.id.iv_prd);
            TextView tv_prdname = (TextView) convertView.findViewById(R.id.tv_prdname);
            TextView tv_prddistance = (TextView) convertView.findViewById(R.id.tv_prddistance);
            TextView tv_prdxiaoliang = (TextView) convertView.findViewById(R.id.tv_prdxiaoliang);
            TextView tv_prdtime = (TextView) convertView.findViewById(R.id.tv_prdtime);
            TextView tv_wppeisong = (TextView) convertView.findViewById(R.id.tv_wppeisong);
            RatingBar rb_pfen = (RatingBar) convertView.findViewById(R.id.rb_pfen);
            LinearLayout linearActivity = (LinearLayout) convertView.findViewById(R.id.linear_activity);
            x.image().bind(prdImg, prdList.get(position).getShopImage(), imageOptions);
            tv_prdname.setText(prdList.get(position).getShopName());
            // The distance value is shown as received with "km" appended.
            tv_prddistance.setText(prdList.get(position).getDistance() + "km");
            tv_prdxiaoliang.setText("月销 " + prdList.get(position).getMonthSoldNum());
            rb_pfen.setRating(prdList.get(position).getFoodStar());

            // Old activity rows are removed first; then one row is added per activity, with type 1
            // using icon_shou, type 2 pic_iconjian, and any other type pic_iconzeng.
            linearActivity.removeAllViews();
            if (prdList.get(position).getActivities().size() > 0) {
                for (int k = 0; k < prdList.get(position).getActivities().size(); k++) {
                    LinearLayout item = (LinearLayout) LayoutInflater.from(mcontext).inflate(R.layout.fragment_activity_item, null);
                    TextView tv_descrip = (TextView) item.findViewById(R.id.tv_descrip);
                    ImageView iv_activityicon = (ImageView) item.findViewById(R.id.iv_activityicon);
                    if (prdList.get(position).getActivities().get(k).getActivityType() == 1) {
                        iv_activityicon.setBackgroundResource(R.drawable.icon_shou);
                    } else if (prdList.get(position).getActivities().get(k).getActivityType() == 2) {
                        iv_activityicon.setBackgroundResource(R.drawable.pic_iconjian);
                    } else {
                        iv_activityicon.setBackgroundResource(R.drawable.pic_iconzeng);
                    }
                    tv_descrip.setText(prdList.get(position).getActivities().get(k).getDescription());
                    linearActivity.addView(item);
                }
            }

            // With start price 20, fee 3 and time 30 this reads "起送￥20  |  配送￥3  |  30分钟".
            tv_prdtime.setText("起送￥" + prdList.get(position).getStartPrice() +
                    "  |  配送￥" + prdList.get(position).getDeliveryFee() +
                    "  |  " + prdList.get(position).getDeliveryTime() + "分钟");
            // The platform-delivery tag is hidden only when the value is "0"; INVISIBLE keeps the
            // space it takes in the layout.
            if ("0".equals(prdList.get(position).getDeliveryByPlatform())) {
                tv_wppeisong.setVisibility(View.INVISIBLE);
            }
            // Tapping a row opens ShopActivity with that shop's uid, name and distance as extras.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mcontext, ShopActivity.class);
                    intent.putExtra("shopUid", prdList.get(position).getUid());
                    intent.putExtra("shopName", prdList.get(position).getShopName());
                    intent.putExtra("distance", prdList.get(position).getDistance());
                    startActivity(intent);
                }
            });


            return convertView;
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

    }
}
