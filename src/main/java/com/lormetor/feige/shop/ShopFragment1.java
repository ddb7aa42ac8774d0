/*
 * Shows one shop's menu: the server's food categories go in the left list, and the foods of the
 * chosen category go in the right list. The item counts drawn on the right come from the server
 * cart. Foods and cart are fetched again on every resume. Each plus or minus tap first changes the
 * local count. It then calls updateCart, whose success calls getMyCart, and that response rebuilds
 * cartList, the totals and every food count through setGoods. A bottom popup lists the cart with
 * plus, minus and clear, and checkout hands cartList and shop data to the order screen. setGoods,
 * initpoview, startOdertAct and the food click all read shopbean, so they need the food request to
 * have finished first.
 */
package com.lormetor.feige.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormetor.base.BaseFragment;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.R;
import com.lormetor.feige.bean.CartListBean;
import com.lormetor.feige.bean.ShopCaipinResultBean;
import com.lormetor.feige.center.order.SubmitOrderActivity;
import com.lormetor.utils.LLog;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@SuppressWarnings("deprecation")
@ContentView(R.layout.showfragment1)
public class ShopFragment1 extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * The left list shows one row per category from caipinList. The pull-to-refresh list below it
     * shows caipinRightList.
     */
    @ViewInject(R.id.listView1)
    private ListView listView1;
    @ViewInject(R.id.listView2)
    private PullToRefreshListView listView2;
    @ViewInject(R.id.goodsTotalMoney)
    private TextView goodsTotalMoney;
    @ViewInject(R.id.goodsCount)
    private TextView goodsCount;
    @ViewInject(R.id.goodsJieSubmit)
    private TextView goodsJieSubmit;
    /**
     * Set in onAttach. Only the food click reads it, for the distance text.
     */
    private ShopActivity shopActivity;
    private View view;
    /**
     * Copied from the host ShopActivity in onViewCreated. It is sent as shopUid with the food,
     * cart and clear requests.
     */
    private String mshopUid = "";
    /**
     * Both totals are overwritten by each getMyCart response and zeroed by initGoods and
     * delAllCartData. The minus button on a food row also lowers shopNum locally.
     */
    private int shopNum = 0;//购物车商品数量
    private double shopMoneyNum = 0;//购物车钱数
    /**
     * Index into caipinList of the category shown on the right. It is reset to 0 on every food
     * reload and used again when the detail screen returns.
     */
    private int leftSelectPos = 0;
    private int rightSelectPos = 0;
    private List<ShopCaipinResultBean.FoodsInfo> caipinList = new ArrayList<>();
    /**
     * addAll copies the element references, so this list holds the same FoodList objects as
     * caipinList. A count set through one list shows through the other.
     */
    private List<ShopCaipinResultBean.FoodList> caipinRightList = new ArrayList<>();//右边展示的列表
    /**
     * Replaced by each getMyCart response. It is the source for setGoods, the popup list and both
     * checkout intents.
     */
    private List<CartListBean.CartListResult> cartList = new ArrayList<>();//购物车数据
    LeftAdapter leftAdapter;
    RightAdapter rightAdapter;
    /**
     * A new adapter is made each time a popup is built, so only the newest popup's list is tied to
     * this field.
     */
    private PopbuyAdapter madapter;
    @ViewInject(R.id.mainrt)
    private RelativeLayout mainrt;
    /**
     * Stays null until the cart icon is first tapped with items in the cart. initCartData
     * refreshes or dismisses it only while it is showing.
     */
    SelectPicPopupWindow popmenuWindow;
    /**
     * Each add tap replaces this with a new overlay layer made by createAnimLayout.
     */
    private ViewGroup anim_mask_layout;//动画层
    @ViewInject(R.id.goodscarimage)
    private ImageView goodscarimage;
    private ImageView ball;

    /**
     * initGoods runs before any data arrives, so shopbean is still null there and the start-price
     * text is skipped. mcontext must be a ShopActivity for the cast.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        mshopUid = ((ShopActivity) mcontext).shopUid;
        initGoods();
        initView();
    }


    /**
     * The menu and cart are fetched again on each resume, which includes coming back from the
     * detail and order screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        initCaipinData();
    }

    /**
     * Null until the first getShopFoods response is parsed. The start-price checks and the intents
     * read its shop block.
     */
    ShopCaipinResultBean shopbean;

    //商家详情
    private void initCaipinData() {
        // The saved access_id, the shop id and the device location are sent as form values to
        // getShopFoods.
        Map<String, String> map = new HashMap<>();
        map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        map.put("shopUid", mshopUid);
        map.put("longitude", Utils.getLon(mcontext));
        map.put("latitude", Utils.getLat(mcontext));
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/buy/getShopFoods", mcontext, map);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

            @SuppressWarnings("unchecked")
            @Override
            public void successEnd(String result) {
                Log.e("-------foodinfo------", result);
                // The whole reply is parsed with Gson. A reply without a result block would fail
                // on the getResult calls below.
                shopbean = Tools.getInstance().getGson().fromJson(result, ShopCaipinResultBean.class);
                // The favourite box is only ever checked here, never cleared, and only when the
                // server sends "1".
                if (shopbean.getResult().getIsCollected() != null && shopbean.getResult().getIsCollected().equals("1")) {
                    ((ShopActivity) mcontext).cb_scang.setChecked(true);
                }
                caipinList.clear();
                caipinList.addAll(shopbean.getResult().getFoodsInfo());

                // The cart is fetched only after the foods are in place, because setGoods matches
                // cart items against caipinList.
                leftAdapter.notifyDataSetChanged();

                // On load the right list shows category 0, which matches the left adapter drawing
                // row 0 as selected, and the selected category goes back to 0 with it.
                if (shopbean.getResult().getFoodsInfo() != null && shopbean.getResult().getFoodsInfo().size() > 0) {
                    leftSelectPos = 0;
                    caipinRightList.clear();
                    caipinRightList.addAll(shopbean.getResult().getFoodsInfo().get(0).getFoodList());
                    rightAdapter.notifyDataSetChanged();
                }
                //获取购物车数据
                initCartData();
            }

            // Failures only go to the base callback, so the lists keep whatever they showed
            // before.
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
            }
        });
    }

    /**
     * Both adapters read the fragment's lists directly, so swapping list contents and calling
     * notifyDataSetChanged is enough to redraw them.
     */
    private void initView() {
        leftAdapter = new LeftAdapter(mcontext);
        listView1.setAdapter(leftAdapter);

        rightAdapter = new RightAdapter(mcontext);
        listView2.setAdapter(rightAdapter);
        listView2.setMode(PullToRefreshBase.Mode.DISABLED);
        listView2.setOnRefreshListener(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("------------", "onActiviyResultonActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 comes from the food click. resultCode 1 is a private value from the
        // detail screen, so a cancelled or other result changes nothing here.
        if (requestCode == 1 && resultCode == 1) {
            // The field is replaced with the list sent back by the detail screen, and the left
            // adapter reads this new list from then on. leftSelectPos must still be a valid index
            // into it.
            caipinList = (List<ShopCaipinResultBean.FoodsInfo>) data.getSerializableExtra("caipinlist");
            caipinRightList.clear();
            caipinRightList.addAll(caipinList.get(leftSelectPos).getFoodList());
            rightAdapter.notifyDataSetChanged();
            // A count above zero repaints the food counts from the current cartList. Zero resets
            // the bar to its empty look. onResume runs next and reloads both from the server.
            shopNum = data.getIntExtra("shopNum", 0);
            if (shopNum > 0) {
                setGoods();
            } else {
                initGoods();
            }
        }
    }

    /**
     * Left empty because the list's pull mode is set to DISABLED in initView.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * Keeps a typed reference to the host, so the food click can read its distance without
     * casting.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        shopActivity = (ShopActivity) activity;
    }

    /**
     * Builds a new row for every position each time and ignores convertView. Which row is
     * highlighted lives only in the row views.
     */
    class LeftAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context context;

        public LeftAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return caipinList.size();
        }

        @Override
        public Object getItem(int position) {
            return caipinList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final View itemView = mInflater.inflate(R.layout.showfragment1_item, null);
            //背景
            LinearLayout leftitembg = (LinearLayout) itemView.findViewById(R.id.leftitembg);
            //线条
            View viewline = (View) itemView.findViewById(R.id.view_line);
            // Each time a row is drawn, row 0 gets the white background and the visible line,
            // matching the category the load shows first. A row scrolled back into view therefore
            // draws as selected only if it is row 0.
            if (position == 0) {
                leftitembg.setBackgroundColor(Color.WHITE);
            }
            String title = caipinList.get(position).getName();
            TextView tvType = (TextView) itemView.findViewById(R.id.typetext);
            tvType.setText(title);
            if (position == 0) {
                viewline.setVisibility(View.VISIBLE);
            } else {
                viewline.setVisibility(View.GONE);
            }

            // getChildCount covers only the rows on screen, so only those are reset before the
            // tapped row is highlighted. The right list is then refilled from the tapped category.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < listView1.getChildCount(); i++) {
                        View childAt = listView1.getChildAt(i);
                        LinearLayout leftitembg = (LinearLayout) childAt.findViewById(R.id.leftitembg);
                        View viewline = (View) childAt.findViewById(R.id.view_line);
                        // Every visible row is set back to the unselected background colour.
                        leftitembg.setBackgroundColor(0xfff1f1f1);
                        viewline.setVisibility(View.GONE);

                    }
                    //背景
                    LinearLayout leftitembg = (LinearLayout) itemView.findViewById(R.id.leftitembg);
                    //线条
                    View viewline = (View) itemView.findViewById(R.id.view_line);
                    leftitembg.setBackgroundColor(Color.WHITE);
                    viewline.setVisibility(View.VISIBLE);
                    leftSelectPos = position;
                    caipinRightList.clear();
                    caipinRightList.addAll(caipinList.get(position).getFoodList());
                    rightAdapter.notifyDataSetChanged();

                }
            });

            return itemView;
        }
    }


    /**
     * One row per food in caipinRightList. Each row's buttons change that food's count and call
     * the server.
     */
    class RightAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context context;

        public RightAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return caipinRightList.size();
        }

        @Override
        public Object getItem(int position) {
            return caipinRightList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final View itemView = mInflater.inflate(R.layout.showfragment1_item_right, null);
            ImageView addgoods = (ImageView) itemView.findViewById(R.id.addgoods);
            //减法
            ImageView jiangoods = (ImageView) itemView.findViewById(R.id.jiangoods);
            //数量
            EditText tvshuliang = (EditText) itemView.findViewById(R.id.ev_shuliang);

            ImageView ivprd = (ImageView) itemView.findViewById(R.id.iv_prd);
            TextView tvtitle = (TextView) itemView.findViewById(R.id.tv_title);
            TextView tvxliang = (TextView) itemView.findViewById(R.id.tv_xliang);
            TextView tvjge = (TextView) itemView.findViewById(R.id.tv_jge);
            // 折扣
            EditText tvzhekou = (EditText) itemView.findViewById(R.id.et_zhekou);
            // The quantity field and the minus button appear only when the count is above zero.
            // This stops a row from going below zero by its own minus button.
            if (caipinRightList.get(position).getFoodnum() > 0) {
                jiangoods.setVisibility(View.VISIBLE);
                tvshuliang.setVisibility(View.VISIBLE);
                tvshuliang.setText(caipinRightList.get(position).getFoodnum() + "");
            } else {
                jiangoods.setVisibility(View.GONE);
                tvshuliang.setVisibility(View.GONE);
            }
            // A discount of 0 hides the field. Any other value is shown with the discount suffix.
            if (caipinRightList.get(position).getFoodDiscount() != 0) {
                tvzhekou.setVisibility(View.VISIBLE);
                tvzhekou.setText(caipinRightList.get(position).getFoodDiscount() + "折");
            } else {
                tvzhekou.setVisibility(View.GONE);
            }

            // xUtils loads the food image into the view with the shared image options.
            x.image().bind(ivprd, caipinRightList.get(position).getFoodImg(), imageOptions);
            tvtitle.setText(caipinRightList.get(position).getFoodName());
            tvxliang.setText("月销" + caipinRightList.get(position).getMonthSoldNum() + "份");
            tvjge.setText(caipinRightList.get(position).getPrice() + "");
            // The count goes up locally first so the row redraws at once. The server +1 then
            // triggers a cart reload, and setGoods overwrites this count with the server's value.
            addgoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    caipinRightList.get(position).setFoodnum(caipinRightList.get(position).getFoodnum() + 1);
                    rightAdapter.notifyDataSetChanged();
                    //实现加入购物车动画
                    // 获取点击控件的位置x,y
                    int[] startLocation = new int[2];
                    // The window position of the tapped plus button is where the flying ball
                    // starts.
                    v.getLocationInWindow(startLocation); // 获取在窗口内的坐标
                    //创建小球布局
                    ball = new ImageView(getActivity());
                    ball.setImageResource(R.drawable.sign);
                    //设置动画
                    setAnim(ball, startLocation);
                    //将商品保存到购物车
                    editCartData(caipinRightList.get(position).getUid(), "+1");
                }
            });

            //减法
            jiangoods.setOnClickListener(new View.OnClickListener() {
                // The local food count always goes down. The server -1 and the shopNum decrement
                // happen only while shopNum is above zero, so with shopNum at 0 only the display
                // changes.
                @Override
                public void onClick(View v) {
                    caipinRightList.get(position).setFoodnum(caipinRightList.get(position).getFoodnum() - 1);
                    if (shopNum > 0) {
                        shopNum--;
                        //修改购物车内的数据,
                        editCartData(caipinRightList.get(position).getUid(), "-1");

                    }
                    rightAdapter.notifyDataSetChanged();
                }
            });


            //商品的监听
            itemView.setOnClickListener(new View.OnClickListener() {
                // Opens the detail screen with the full category list, the selected positions, the
                // cart and the shop data. Request code 1 makes the result come back through
                // onActivityResult.
                @Override
                public void onClick(View v) {
                    // This is the only place rightSelectPos is set. It is sent as the index of the
                    // tapped food in the shown category.
                    rightSelectPos = position;
                    Intent intent = new Intent(mcontext, GoodsDetailActivity.class);
                    intent.putExtra("caipinlist", (Serializable) caipinList);
                    intent.putExtra("leftpos", leftSelectPos);
                    intent.putExtra("rightpos", rightSelectPos);
                    intent.putExtra("shopUid", mshopUid);
                    intent.putExtra("diatance", "距离" + shopActivity.distance + "km");
                    intent.putExtra("startprice", shopbean.getResult().getShop().getStartPrice());

                    intent.putExtra("listcart", (Serializable) cartList);
                    intent.putExtra("shopname", shopbean.getResult().getShop().getShopName());
                    intent.putExtra("shoppsprice", shopbean.getResult().getShop().getDeliveryFee());
                    intent.putExtra("shopuid", mshopUid);
                    intent.putExtra("deliveryByPlatform", shopbean.getResult().getShop().getDeliveryByPlatform());
                    // The discount is sent as a string. A food with no discount sends "0".
                    intent.putExtra("discount", caipinRightList.get(position).getFoodDiscount() + "");
                    //商家所有商品金额
                    intent.putExtra("goodsTotalMoney", shopMoneyNum + "");
                    intent.putExtra("introduction", caipinRightList.get(position).getIntroduction());
                    // Started from the fragment, so the result is delivered to this fragment's
                    // onActivityResult.
                    startActivityForResult(intent, 1);
                }
            });

            return itemView;
        }
    }

    //-----------------------------------编辑购物车--------------------------------------------

    private void editCartData(String foodUid, String addNum) {
        // The value is the text "+1" or "-1", a change to the current quantity rather than an
        // absolute quantity. A failed request leaves the optimistic local count until the next
        // reload.
        Map<String, String> map = new HashMap<>();
        map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        map.put("foodUid", foodUid);
        map.put("addNum", addNum);//+1 表示加一 -1 表示减数量
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/cart/updateCart", mcontext, map);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {


            @Override
            public void successEnd(String result) {
                // Totals and counts are refreshed only by fetching the cart again, not from this
                // reply.
                initCartData();

            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
            }
        });
    }

    //-----------------------------------删除购物车--------------------------------------------
    // 删除此店铺的所有购物车数据
    private void delAllCartData() {
        // Clears every cart item for this shop on the server while the host shows its loading
        // state.
        Map<String, String> map = new HashMap<>();
        map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        map.put("shopUid", mshopUid);
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/cart/clearCart", mcontext, map);
        ((ShopActivity) mcontext).onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                ((ShopActivity) mcontext).onLoadComplete();
                // On success the cart is emptied locally instead of fetched again. setGoods then
                // sees shopNum 0 and ends in initGoods.
                cartList.clear();
                shopMoneyNum = 0;
                shopNum = 0;
                //刷新view
                setGoods();
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
            }
        });
    }

    // 获取购物车数据
    private void initCartData() {
        // Fetches this shop's cart. The response replaces cartList, shopMoneyNum and shopNum, then
        // repaints the bar and any open popup.
        Map<String, String> map = new HashMap<>();
        map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        map.put("shopUid", mshopUid);
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/cart/getMyCart", mcontext, map);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {


            @Override
            public void successEnd(String result) {
                CartListBean bean = Tools.getInstance().getGson().fromJson(result, CartListBean.class);
                cartList.clear();
                cartList.addAll(bean.getResult().getCartItem());
                // The server total is passed through Utils.get2Dec before it is stored.
                shopMoneyNum = Utils.get2Dec(bean.getResult().getTotalAmount());
                shopNum = bean.getResult().getTotalCount();
                LLog.v("-----------" + shopMoneyNum);
                //刷新view
                setGoods();
                //刷新浮层
                if (popmenuWindow != null && popmenuWindow.isShowing()) {
                    // An emptied cart closes the open popup. Otherwise only its count, total and
                    // checkout button are redrawn.
                    if (shopNum == 0) {
                        popmenuWindow.dismiss();
                    } else {
                        initpoview();
                    }
                }

            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
            }
        });
    }


    //浮层界面
    public class SelectPicPopupWindow extends PopupWindow {
        /**
         * Holds the popup's inflated content. Its touch listener closes the popup when the user
         * taps above the pop_layout panel.
         */
        private View mMenuView;
        private ListView mlistview;

        private TextView tvclearAll;
        private ImageView goodscarimage;

        /**
         * Besides its own views, the constructor assigns the fragment's popgoodsCount,
         * popgoodsmoney and popgoodsJieSubmit fields and a new madapter. initpoview can only run
         * once a popup has been built.
         */
        public SelectPicPopupWindow(Activity context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater.inflate(R.layout.popbuy_dialog, null);

            // This cart image belongs to the popup. It is not the fragment's goodscarimage used as
            // the target of the animation.
            goodscarimage = (ImageView) mMenuView.findViewById(R.id.goodscarimage);
            popgoodsCount = (TextView) mMenuView.findViewById(R.id.popgoodsCount);

            mlistview = (ListView) mMenuView.findViewById(R.id.mlistview);
            popgoodsmoney = (TextView) mMenuView.findViewById(R.id.popgoodsmoney);
            tvclearAll = (TextView) mMenuView.findViewById(R.id.tvclearAll);
            popgoodsJieSubmit = (TextView) mMenuView.findViewById(R.id.popgoodsJieSubmit);
            madapter = new PopbuyAdapter(mcontext);
            mlistview.setAdapter(madapter);
            // Called only after the three label fields above are assigned, because it writes to
            // them.
            initpoview();
            madapter.notifyDataSetChanged();
            //选择清空
            tvclearAll.setOnClickListener(new View.OnClickListener() {
                // The popup closes at once, before the clear request answers.
                @Override
                public void onClick(View v) {
                    delAllCartData();

                    dismiss();
                }
            });
            //结算
            popgoodsJieSubmit.setOnClickListener(new View.OnClickListener() {
                // Checkout closes the popup after starting the order screen.
                @Override
                public void onClick(View v) {
                    startOdertAct();
                    dismiss();
                }
            });
            //选择返回
            goodscarimage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 销毁弹出框
                    dismiss();
                }
            });

            // 设置SelectPicPopupWindow的View
            this.setContentView(mMenuView);
            // 设置SelectPicPopupWindow弹出窗体的宽
            this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            // 设置SelectPicPopupWindow弹出窗体的高
            this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            // 设置SelectPicPopupWindow弹出窗体可点击
            this.setFocusable(true);
            // 设置SelectPicPopupWindow弹出窗体动画效果
            this.setAnimationStyle(R.style.AnimBottom);
            // 实例化一个ColorDrawable颜色为半透明
            ColorDrawable dw = new ColorDrawable(0x80000000);
            // 设置SelectPicPopupWindow弹出窗体的背景
            this.setBackgroundDrawable(dw);
            // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
            mMenuView.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {

                    // Releases above the top of pop_layout close the popup. Returning true
                    // consumes every touch on the content view.
                    int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });

        }

    }

    //popup上的的商品数量
    private TextView popgoodsCount;
    //商品总钱数
    private TextView popgoodsmoney;
    /**
     * Assigned in the popup constructor and null until then. initpoview writes the checkout state
     * into it.
     */
    private TextView popgoodsJieSubmit;


    /**
     * Mirrors the threshold in setGoods. For example, with a start price of 20 and a cart of 12.5,
     * the button is disabled and shows a shortfall of 7.5 through get2Dec.
     */
    private void initpoview() {
        popgoodsCount.setText(shopNum + "");
        popgoodsmoney.setText("共￥" + shopMoneyNum);
        if (shopMoneyNum < shopbean.getResult().getShop().getStartPrice()) {
            popgoodsJieSubmit.setBackgroundResource(R.drawable.button_bg_gray);
            popgoodsJieSubmit.setEnabled(false);
            popgoodsJieSubmit.setText("还差" + Utils.get2Dec(shopbean.getResult().getShop().getStartPrice() - shopMoneyNum) + "元");
        } else {
            popgoodsJieSubmit.setEnabled(true);

            popgoodsJieSubmit.setBackgroundResource(R.drawable.goods_jie_submit);

            popgoodsJieSubmit.setText("去结算");
        }
    }

    /**
     * One row per cart entry, with the name and quantity read from cartList.
     */
    class PopbuyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context context;

        public PopbuyAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return cartList.size();
        }

        @Override
        public Object getItem(int position) {
            return cartList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final View itemView = mInflater.inflate(R.layout.popbuy_item_right, null);
            ImageView addgoods = (ImageView) itemView.findViewById(R.id.addgoods);
            //减法
            final ImageView jiangoods = (ImageView) itemView.findViewById(R.id.jiangoods);
            //数量
            final EditText tvshuliang = (EditText) itemView.findViewById(R.id.ev_shuliang);
            TextView tvname = (TextView) itemView.findViewById(R.id.tv_name);
            tvshuliang.setText(cartList.get(position).getFoodNum() + "");
            tvname.setText(cartList.get(position).getFoodName());

            addgoods.setOnClickListener(new View.OnClickListener() {
                // The quantity goes up locally for an immediate redraw. The server +1 then reloads
                // the cart.
                @Override
                public void onClick(View v) {

                    cartList.get(position).setFoodNum(cartList.get(position).getFoodNum() + 1);

                    madapter.notifyDataSetChanged();
                    //修改购物车内的数据,
                    editCartData(cartList.get(position).getFoodUid(), "+1");
                }
            });

            //减法
            jiangoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item uid is read before any removal, because remove shifts later entries
                    // down. An item reaching 0 is dropped. For example, the entry at position 2
                    // with quantity 1 goes to 0 and is removed, and position 3 becomes 2.
                    cartList.get(position).setFoodNum(cartList.get(position).getFoodNum() - 1);
                    String carUid = cartList.get(position).getFoodUid();
                    if (cartList.get(position).getFoodNum() == 0) {
                        cartList.remove(position);
                    }
                    madapter.notifyDataSetChanged();

                    //修改购物车内的数据,
                    editCartData(carUid, "-1");


                }
            });

            return itemView;
        }
    }


    //结算的点击
    @Event(value = R.id.goodsJieSubmit, type = View.OnClickListener.class)
    private void onGoodsJieSubmitClick(View view) {
        // xUtils binds this to the bar's checkout button by id. setGoods and initGoods set the
        // button's enabled state and text from the start price.
        startOdertAct();

    }

    /**
     * Needs shopbean loaded. The cart list and the rounded total go to the order screen, which is
     * started without waiting for a result.
     */
    private void startOdertAct() {
        Intent intent = new Intent(mcontext, SubmitOrderActivity.class);
        intent.putExtra("listcart", (Serializable) cartList);
        intent.putExtra("shopname", shopbean.getResult().getShop().getShopName());
        intent.putExtra("shoppsprice", shopbean.getResult().getShop().getDeliveryFee());
        intent.putExtra("shopuid", mshopUid);
        intent.putExtra("deliveryByPlatform", shopbean.getResult().getShop().getDeliveryByPlatform());
        //商家所有商品金额
        intent.putExtra("shopAllprice", shopMoneyNum);

        startActivity(intent);
    }

    /**
     * The popup is built only when the cart has items. A new popup and adapter are made on every
     * tap and shown at the bottom of mainrt.
     */
    @Event(value = R.id.goodsCart, type = View.OnClickListener.class)
    private void onGoodsCartClick(View view) {
        if (shopNum > 0) {
            popmenuWindow = new SelectPicPopupWindow(mcontext);
            // 显示窗口
            popmenuWindow.showAtLocation(mainrt,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
        }

    }

    /**
     * 刷新购物车view中的显示 包括list和数量以及总价
     */
    private void setGoods() {
        // The count badge is always shown here. initGoods at the end hides it again when the count
        // is not above zero.
        goodsCount.setVisibility(View.VISIBLE);
        goodsCount.setText(shopNum + "");
        //先将所有菜品数量清零，再按购物车数据回填
        for (int i = 0; i < caipinList.size(); i++) {
            for (int j = 0; j < caipinList.get(i).getFoodList().size(); j++) {
                caipinList.get(i).getFoodList().get(j).setFoodnum(0);
            }
        }

        // Each cart entry is compared with every food by uid, so the work is cart size times food
        // count. Cart items with no matching food are skipped. A food matched by two entries keeps
        // the later quantity.
        for (int i = 0; i < cartList.size(); i++) {
            for (int j = 0; j < caipinList.size(); j++) {

                for (int k = 0; k < caipinList.get(j).getFoodList().size(); k++) {
                    if (caipinList.get(j).getFoodList().get(k).getUid().equals(cartList.get(i).getFoodUid())) {
                        caipinList.get(j).getFoodList().get(k).setFoodnum(cartList.get(i).getFoodNum());
                    }
                }

            }

        }
        // The right list shares its food objects with caipinList, so one redraw shows all the
        // recomputed counts.
        rightAdapter.notifyDataSetChanged();


        // The unrounded total is compared with the start price. For example, with a start price of
        // 15 and a total of 9.8, the button is disabled and shows a shortfall of 5.2.
        if (shopMoneyNum < shopbean.getResult().getShop().getStartPrice()) {
            goodsJieSubmit.setBackgroundResource(R.drawable.button_bg_gray);
            goodsJieSubmit.setEnabled(false);
            goodsJieSubmit.setText("还差" + Utils.get2Dec(shopbean.getResult().getShop().getStartPrice() - shopMoneyNum) + "元");
        } else {
            goodsJieSubmit.setEnabled(true);
            goodsJieSubmit.setBackgroundResource(R.drawable.goods_jie_submit);

            goodsJieSubmit.setText("去结算");
        }

        // The total is rounded only after the comparison, then written into the field and shown.
        shopMoneyNum = Utils.get2Dec(shopMoneyNum);
        goodsTotalMoney.setText("共￥" + shopMoneyNum);
        goodsTotalMoney.setTextColor(getResources().getColor(R.color.text_red));
        // When the count is not above zero, initGoods overwrites the labels set above with the
        // empty-cart state and zeroes both totals.
        if (shopNum <= 0) {
            initGoods();
        }
    }

    /**
     * Resets the bar to the empty look. The start-price text is set only once shopbean exists, and
     * it is not passed through get2Dec as in setGoods.
     */
    private void initGoods() {
        shopNum = 0;
        shopMoneyNum = 0;
        goodsCount.setVisibility(View.GONE);

        goodsCount.setText(0 + "");

        goodsTotalMoney.setText("购物车空空哒 ￣へ￣...");
        goodsTotalMoney.setTextColor(getResources().getColor(R.color.text_gray1));
        goodsJieSubmit.setBackgroundResource(R.drawable.button_bg_gray);

        if (shopbean != null) {
            goodsJieSubmit.setText("还差" + shopbean.getResult().getShop().getStartPrice() + "元");
        }
    }


    //-----------------------------------------动画------------------------------------------
    //创建动画层
    private ViewGroup createAnimLayout() {
        // 获取整个屏幕的根视图，本质是一个FrameLayout
        ViewGroup rootView = (ViewGroup) getActivity().getWindow().getDecorView();
        // Each call adds a new full-size transparent layer to the window's decor view, so the ball
        // can fly above every other view.
        LinearLayout animLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    //设置View在动画层中的位置
    private View addViewToAnimLayout(final ViewGroup parent, final View view, int[] location) {
        // The window coordinates become the ball's left and top margins inside the full-window
        // layer, which places it over the tapped button.
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * The ball is added to a new layer at the button's window position, then moved toward the
     * fragment's cart icon.
     */
    private void setAnim(final View v, int[] startLocation) {
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);//把动画小球添加到动画层
        final View view = addViewToAnimLayout(anim_mask_layout, v, startLocation);
        int[] endLocation = new int[2];
        //包括状态栏在内
        goodscarimage.getLocationInWindow(endLocation);// 获取购物车控件在窗口内的位置x,y

        // The horizontal move ends at window x 60 whatever the start. For example, a start x of
        // 900 gives -840. The vertical move is the cart's y minus the start y, so a start at 500
        // and a cart at 1700 gives 1200 down.
        int xed =  (0 - startLocation[0]) + 60;
        int yed = endLocation[1] - startLocation[1];// 动画移动到购物车的Y坐标
        // Linear horizontal motion combined with accelerating vertical motion bends the ball's
        // path into a curve.
        TranslateAnimation firstanimatonRight = new TranslateAnimation(0,xed, 0, 0);// 水平移动的动画
        firstanimatonRight.setInterpolator(new LinearInterpolator());
        firstanimatonRight.setRepeatCount(0);// 动画重复执行的次数
        firstanimatonRight.setFillAfter(true);
        TranslateAnimation firstanimatonDown = new TranslateAnimation(0,0,0,yed);
        firstanimatonDown.setInterpolator(new AccelerateInterpolator());
        firstanimatonDown.setRepeatCount(0);// 动画重复执行的次数
        firstanimatonRight.setFillAfter(true);
        //创建整个动画组合
        AnimationSet set = new AnimationSet(false);
        // An AnimationSet built with false keeps each child's own interpolator. The set's 800 ms
        // duration is applied to both children.
        set.setFillAfter(false);
        set.addAnimation(firstanimatonDown);
        set.addAnimation(firstanimatonRight);
        set.setDuration(800);
        view.startAnimation(set);
        // The ball is shown while the animation runs and set to GONE when it ends. The ball and
        // its layer stay in the decor view.
        set.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                v.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);//动画完毕
            }
        });
        }
}
