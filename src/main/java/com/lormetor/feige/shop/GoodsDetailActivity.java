/*
 * Shows one dish's details from a menu list passed in the intent and lets the user raise or lower
 * that dish's count, keeping the bottom cart bar and the server-side cart in step. Each plus or
 * minus click first changes the local count in caipinList, then setGoods recomputes the total
 * count and money over every dish and redraws the bar, then editCartData posts a relative change.
 * When that change succeeds, initCartData reloads the server cart and refreshes the bar and, if it
 * is open, the cart popup. The popup's list edits the same dish objects in the same way. Leaving
 * returns the edited list with result code 1, and checkout hands cartList and shopMoneyNum to
 * SubmitOrderActivity.
 */
package com.lormetor.feige.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.TextView;

import com.lormetor.base.BaseActivity;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GoodsDetailActivity extends BaseActivity {


    /**
     * Total item count across all dishes; set by setGoods and initCartData, and also stepped
     * directly by the popup's row buttons.
     */
    private int shopNum = 0;
    /**
     * Cart total in money, rounded to two decimals once setGoods or initCartData has run.
     */
    private double shopMoneyNum = 0;

    /**
     * Menu grouped by category; the foodnum counts inside it are the local cart state that this
     * screen edits and returns to the caller.
     */
    private List<ShopCaipinResultBean.FoodsInfo> caipinList = new ArrayList<>();
    /**
     * Dishes whose count is above zero, rebuilt each time a popup is built; it holds the same
     * FoodList objects as caipinList, so popup edits change caipinList too.
     */
    private List<ShopCaipinResultBean.FoodList> popBuyList = new ArrayList<>();
    /**
     * Server cart items, replaced on every successful getMyCart reply and passed as they are to
     * the order screen.
     */
    private List<CartListBean.CartListResult> cartList = new ArrayList<>();

    /**
     * Position of the shown dish: category index in caipinList, then index in that category's food
     * list.
     */
    private int leftSelectPos = 0;
    private int rightSelectPos = 0;

    @ViewInject(R.id.goodscarimage)
    private ImageView goodscarimage;
    @ViewInject(R.id.goodsCount)
    private TextView goodsCount;
    @ViewInject(R.id.goodsJieSubmit)
    private TextView goodsJieSubmit;
    @ViewInject(R.id.goodsTotalMoney)
    private TextView goodsTotalMoney;

    /**
     * Minimum order amount; checkout stays disabled while the total is below it, e.g. startprice
     * 20 and a total of 12.5 show "还差7.5元".
     */
    private double startprice = 0;

    @ViewInject(R.id.lt_main)
    private LinearLayout lt_main;

    @ViewInject(R.id.iv_top)
    private ImageView iv_top;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;

    @ViewInject(R.id.tv_xliang)
    private TextView tv_xliang;
    @ViewInject(R.id.tv_jli)
    private TextView tv_jli;
    @ViewInject(R.id.tv_content)
    private TextView tv_content;
    @ViewInject(R.id.tv_price)
    private TextView tv_price;
    @ViewInject(R.id.et_goodsdetail_zhekou)
    private EditText et_zhekou;

    @ViewInject(R.id.iv_jian)
    private ImageView iv_jian;
    @ViewInject(R.id.iv_jia)
    private ImageView iv_jia;
    @ViewInject(R.id.tv_num)
    private TextView tv_num;

    private String deliveryByPlatform = "";
    private String discount;
    private String foodUid;
    private String introduction;
    private String allmoney;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goodsdetail_activity);
        setTitleWithBack("商品详情");
        // Every value below comes from the launching intent; "caipinlist" has to be present,
        // because setGoods indexes it without a null check.
        mshopUid=getIntent().getStringExtra("shopUid");

        caipinList = (List<ShopCaipinResultBean.FoodsInfo>) getIntent().getSerializableExtra("caipinlist");
        leftSelectPos = getIntent().getIntExtra("leftpos", 0);
        rightSelectPos = getIntent().getIntExtra("rightpos", 0);
        startprice = getIntent().getDoubleExtra("startprice", 0);

        cartList = (List<CartListBean.CartListResult>) getIntent().getSerializableExtra("listcart");
        shopName = getIntent().getStringExtra("shopname");
        shoptDeliveryFee = getIntent().getDoubleExtra("shoppsprice", 0);
        deliveryByPlatform = getIntent().getStringExtra("deliveryByPlatform");
        discount = getIntent().getStringExtra("discount");
        allmoney = getIntent().getStringExtra("goodsTotalMoney");
        introduction = getIntent().getStringExtra("introduction");


        // The "goodsTotalMoney" extra must parse as a double; setGoods at the end of onCreate
        // recomputes this value from the counts.
        shopMoneyNum = Double.valueOf(allmoney);

        tv_content.setText(introduction);

        // initView fills the fixed dish details and foodUid, then setGoods fills the cart bar and
        // this dish's count.
        initView();
        setGoods();
    }

    /**
     * 初始化
     */
    private void initGoods() {

        // Puts the cart bar into its empty look: plain icon, hidden badge, grey checkout showing
        // the full minimum; setGoods calls this whenever the total count is zero.
        shopNum = 0;
        shopMoneyNum = 0;

        goodscarimage.setImageResource(R.drawable.icon_shopcar);
        goodsCount.setVisibility(View.GONE);
        goodsCount.setText("0");

        goodsTotalMoney.setText("购物车空空哒 ￣へ￣...");
        goodsTotalMoney.setTextColor(getResources().getColor(R.color.text_gray1));

        goodsJieSubmit.setBackgroundResource(R.drawable.button_bg_gray);
        // With an empty cart the shortfall is the whole startprice, shown here without rounding.
        goodsJieSubmit.setText("还差" + startprice + "元");
    }


    /**
     * Posts a relative count change for one food to updateCart with the stored access_id; addNum
     * is a signed string such as "+1", "-1" or "-3". On success the whole cart is reloaded through
     * initCartData; on error only the base handler runs and the local counts already changed by
     * the caller stay as they are.
     */
    private void editCartData(String foodUid,String addNum) {

        Map<String, String> map = new HashMap<>();
        map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        map.put("foodUid", foodUid);
        map.put("addNum", addNum);
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/cart/updateCart", mcontext, map);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

            @Override
            public void successEnd(String result) {
                initCartData();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }
    /**
     * Both totals are rebuilt from scratch over every dish, so the result depends only on the
     * local counts. Example: two of a 8.5 dish and one of a 3 dish give shopNum 3 and shopMoneyNum
     * 20.0.
     */
    private void setGoods() {
        shopMoneyNum = 0;
        shopNum = 0;
        for (int i = 0; i < caipinList.size(); i++) {
            for (int j = 0; j < caipinList.get(i).getFoodList().size(); j++) {
                if (caipinList.get(i).getFoodList().get(j).getFoodnum() > 0) {
                    shopMoneyNum = shopMoneyNum + caipinList.get(i).getFoodList().get(j).getFoodnum() * caipinList.get(i).getFoodList().get(j).getPrice();
                    shopNum = shopNum + caipinList.get(i).getFoodList().get(j).getFoodnum();
                }

            }
        }
        // Compared before rounding; only the shown shortfall is rounded through Utils.get2Dec.
        if (shopMoneyNum < startprice) {
            goodsJieSubmit.setBackgroundResource(R.drawable.button_bg_gray);
            goodsJieSubmit.setEnabled(false);
            goodsJieSubmit.setText("还差" + Utils.get2Dec(startprice - shopMoneyNum) + "元");
        } else {
            goodsJieSubmit.setEnabled(true);
            goodsJieSubmit.setBackgroundResource(R.drawable.goods_jie_submit);
            goodsJieSubmit.setText("去结算");
        }

        shopMoneyNum = Utils.get2Dec(shopMoneyNum);
        goodsTotalMoney.setText("共￥" + shopMoneyNum);
        goodsTotalMoney.setTextColor(getResources().getColor(R.color.text_red));
        goodscarimage.setImageResource(R.drawable.icon_shopcar_yellow);
        goodsCount.setVisibility(View.VISIBLE);
        goodsCount.setText("" + shopNum);
        // Shows the current count of the dish on this screen.
        tv_num.setText(""+caipinList.get(leftSelectPos).getFoodList().get(rightSelectPos).getFoodnum());
        // A zero total overrides the bar just drawn with the empty look from initGoods.
        if (shopNum == 0) {
            initGoods();

        }

    }

    private void initView() {
        // Returns early when no list was passed, leaving the views and foodUid unset.
        if(caipinList==null)return;
        x.image().bind(iv_top,caipinList.get(leftSelectPos).getFoodList().get(rightSelectPos).getFoodImg(),imageOptions2);

        tv_name.setText(caipinList.get(leftSelectPos).getFoodList().get(rightSelectPos).getFoodName());
        tv_xliang.setText("月销" + caipinList.get(leftSelectPos).getFoodList().get(rightSelectPos).getMonthSoldNum()+"份");
        // Distance text is read straight from the "diatance" extra.
        tv_jli.setText(getIntent().getStringExtra("diatance"));
        tv_price.setText(""+caipinList.get(leftSelectPos).getFoodList().get(rightSelectPos).getPrice());
        et_zhekou.setText(discount+"折");
        // foodUid is the id that the plus and minus clicks send to the server.
        foodUid=caipinList.get(leftSelectPos).getFoodList().get(rightSelectPos).getUid();

    }

    /**
     * Adds one to the shown dish with no upper bound, flies a ball from the tapped view toward the
     * cart icon, redraws the bar, then posts "+1".
     */
    @Event(value = R.id.iv_jia, type = View.OnClickListener.class)
    private void onJiaClick(View v) {
        caipinList.get(leftSelectPos).getFoodList().get(rightSelectPos).setFoodnum(caipinList.get(leftSelectPos).getFoodList().get(rightSelectPos).getFoodnum() + 1);


        int[] start_location = new int[2];
        v.getLocationInWindow(start_location);// 获取点击位置

        ball = new ImageView(mcontext);// 动画用的小球
        ball.setImageResource(R.drawable.sign);// 设置小球的图片
        setAnim(ball, start_location);// 开始执行动画

        setGoods();
        editCartData(foodUid,"+1");
    }

    /**
     * Lowers the local count only while it is above zero; the "-1" request is sent in either case.
     */
    @Event(value = R.id.iv_jian, type = View.OnClickListener.class)
    private void onJianClick(View v) {
        if (caipinList.get(leftSelectPos).getFoodList().get(rightSelectPos).getFoodnum() > 0)
            caipinList.get(leftSelectPos).getFoodList().get(rightSelectPos).setFoodnum(caipinList.get(leftSelectPos).getFoodList().get(rightSelectPos).getFoodnum() - 1);
        setGoods();
        editCartData(foodUid,"-1");
    }

    private ImageView ball;

    /**
     * 点击返回事件监听
     **/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) is handled: the result is set before finish
        // so it reaches the caller, and the event is consumed; other keys go to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            setbackData();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Clicks arrive only while setGoods has enabled the button, i.e. the total has reached
     * startprice.
     */
    @Event(value = R.id.goodsJieSubmit, type = View.OnClickListener.class)
    private void onGoodsJieSubmitClick(View v) {

        startOdertAct();
    }


    private String shopName;
    private double shoptDeliveryFee = 0;
    private String mshopUid="";
    /**
     * 去填写订单
     */
    private void startOdertAct() {
        // Sends the server cart list, not caipinList, and the current shopMoneyNum; note the shop
        // id key here is "shopuid", while this screen read "shopUid".
        Intent intent = new Intent(mcontext, SubmitOrderActivity.class);
        intent.putExtra("listcart", (Serializable) cartList);
        intent.putExtra("shopname", shopName);
        intent.putExtra("shoppsprice", shoptDeliveryFee);
        intent.putExtra("shopuid", mshopUid);
        intent.putExtra("deliveryByPlatform", deliveryByPlatform);
        intent.putExtra("shopAllprice", shopMoneyNum);
        startActivity(intent);
    }

    @Event(value = R.id.imgLeftLayout, type = View.OnClickListener.class)
    private void onBackClick(View v) {
        setbackData();
        finish();
    }

    /**
     * Returns the edited caipinList and the count under result code 1; both exit paths call this
     * before finish.
     */
    private void setbackData() {
        Intent it = new Intent();
        it.putExtra("caipinlist", (Serializable) caipinList);
        it.putExtra("shopNum", shopNum);
        setResult(1, it);
    }


    /**
     * Loads the cart for mshopUid; called after each successful updateCart.
     */
    private void initCartData() {

        Map<String, String> map = new HashMap<>();
        map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        map.put("shopUid",mshopUid);
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/cart/getMyCart", mcontext, map);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

            @Override
            public void successEnd(String result) {
                CartListBean cartListBean = Tools.getInstance().getGson().fromJson(result, CartListBean.class);
                cartList.clear();
                // The previous items are cleared first, so cartList mirrors only the latest reply.
                cartList.addAll(cartListBean.getResult().getCartItem());
                shopMoneyNum = Utils.get2Dec(cartListBean.getResult().getTotalAmount());
                shopNum = cartListBean.getResult().getTotalCount();
                LLog.v("-----------" + shopMoneyNum);
                // setGoods recomputes both totals from caipinList, so the server totals set just
                // above are replaced by the local ones before the bar and popup show them.
                setGoods();
                // An open popup closes once the cart is empty; otherwise its count, total and
                // checkout state are refreshed.
                if (popmenuWindow != null && popmenuWindow.isShowing()) {
                    if (shopNum == 0) {
                        popmenuWindow.dismiss();
                    } else {
                        initpoview();
                    }
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });

    }

    /**
     * Built anew on each tap of the cart bar while the cart has items.
     */
    SelectPicPopupWindow popmenuWindow;
    /**
     * Overlay layer from the latest setAnim call.
     */
    private ViewGroup anim_mask_layout;
    private PopbuyAdapter madapter;

    /**
     * Bottom sheet listing the dishes in the cart with clear-all and checkout actions. Its
     * constructor also fills the activity's popgoods fields, so initpoview works only after a
     * popup has been built once.
     */
    public class SelectPicPopupWindow extends PopupWindow {

        private View mMenuView;

        private ImageView goodscarimage;
        private ListView mlistview;
        private TextView tvclearAll;


        public SelectPicPopupWindow(Activity context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater.inflate(R.layout.popbuy_dialog, null);
            // This goodscarimage is the popup's own icon and shadows the activity field of the
            // same name.
            goodscarimage = (ImageView) mMenuView.findViewById(R.id.goodscarimage);
            popgoodsCount = (TextView) mMenuView.findViewById(R.id.popgoodsCount);
            mlistview = (ListView) mMenuView.findViewById(R.id.mlistview);

            popgoodsmoney = (TextView) mMenuView.findViewById(R.id.popgoodsmoney);
            tvclearAll = (TextView) mMenuView.findViewById(R.id.tvclearAll);
            popgoodsJieSubmit = (TextView) mMenuView.findViewById(R.id.popgoodsJieSubmit);


            // The adapter goes into the activity field, so row clicks can refresh it after the
            // list changes.
            madapter = new PopbuyAdapter(mcontext);
            mlistview.setAdapter(madapter);
            popBuyList.clear();
            for (int i = 0; i < caipinList.size(); i++) {
                for (int j = 0; j < caipinList.get(i).getFoodList().size(); j++) {
                    if (caipinList.get(i).getFoodList().get(j).getFoodnum() > 0) {
                        popBuyList.add(caipinList.get(i).getFoodList().get(j));
                    }


                }
            }
            // Needs the three popgoods text views assigned just above.
            initpoview();
            madapter.notifyDataSetChanged();

            // Zeros every dish locally; each request's success triggers its own cart reload.
            tvclearAll.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each count goes back to 0 in the cart too (a relative change of -count).
                    for (int i = 0; i < caipinList.size(); i++) {
                        for (int j = 0; j < caipinList.get(i).getFoodList().size(); j++) {
                            if (caipinList.get(i).getFoodList().get(j).getFoodnum() > 0) {
                                editCartData(caipinList.get(i).getFoodList().get(j).getUid(), "-" + caipinList.get(i).getFoodList().get(j).getFoodnum());
                                caipinList.get(i).getFoodList().get(j).setFoodnum(0);
                            }

                        }
                    }
                    // With every count at zero, setGoods ends in initGoods.
                    setGoods();
                    dismiss();
                }
            });
            popgoodsJieSubmit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    startOdertAct();
                    dismiss();
                }
            });
            // Tapping the popup's own cart icon closes it.
            goodscarimage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            setContentView(mMenuView);
            // Full width, as tall as its content, focusable so it takes input while shown.
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            setFocusable(true);
            setAnimationStyle(R.style.AnimBottom);
            // Half-transparent black (alpha 0x80) behind the sheet.
            ColorDrawable dw = new ColorDrawable(0x80000000);
            setBackgroundDrawable(dw);
            // 点击弹窗内容区以外的区域时关闭
            mMenuView.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    // Any release above the top of pop_layout, in the content view's coordinates,
                    // closes the popup; every touch is consumed.
                    int height = mMenuView.findViewById(R.id.pop_layout)
                            .getTop();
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


    /**
     * Rows for popBuyList; each row has plus and minus buttons that edit the shared dish object
     * and post the change.
     */
    class PopbuyAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater mInflater;

        public PopbuyAdapter(Context context) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call instead of reusing convertView.
            convertView = mInflater.inflate(R.layout.popbuy_item_right, null);
            ImageView addgoods = (ImageView) convertView.findViewById(R.id.addgoods);
            ImageView jiangoods = (ImageView) convertView.findViewById(R.id.jiangoods);
            EditText shuliang = (EditText) convertView.findViewById(R.id.ev_shuliang);
            TextView name = (TextView) convertView.findViewById(R.id.tv_name);

            shuliang.setText("" + popBuyList.get(position).getFoodnum());
            name.setText(popBuyList.get(position).getFoodName());

            addgoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Changes the shared dish object, posts "+1", then redraws both the bar and
                    // the popup.
                    popBuyList.get(position).setFoodnum(popBuyList.get(position).getFoodnum() + 1);
                    editCartData(popBuyList.get(position).getUid(), "+1");
                    shopNum++;
                    setGoods();
                    initpoview();
                    madapter.notifyDataSetChanged();
                }
            });


            jiangoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No lower bound is checked here; a dish that reaches zero leaves the list,
                    // and notifyDataSetChanged below rebinds the rows so the captured positions
                    // match again.
                    popBuyList.get(position).setFoodnum(popBuyList.get(position).getFoodnum() - 1);
                    editCartData(popBuyList.get(position).getUid(), "-1");

                    if (popBuyList.get(position).getFoodnum() == 0) {
                        popBuyList.remove(position);
                    }
                    if (shopNum > 0)
                        shopNum--;
                    // Once the count reaches zero the bar returns to its empty look and the popup
                    // closes.
                    if (shopNum > 0) {
                        setGoods();
                    } else {
                        initGoods();
                        popmenuWindow.dismiss();
                    }


                    // Runs in both branches above, so the bar always ends up recomputed from the
                    // counts.
                    setGoods();
                    initpoview();
                    madapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        public int getCount() {
            return popBuyList.size();
        }

        public Object getItem(int item) {
            return popBuyList.get(item);
        }

        /**
         * The row position serves as its id.
         */
        public long getItemId(int id) {
            return id;
        }

    }

    /**
     * Set by the SelectPicPopupWindow constructor and written by initpoview.
     */
    private TextView popgoodsCount;
    private TextView popgoodsJieSubmit;
    private TextView popgoodsmoney;

    /**
     * 创建动画层
     */
    private ViewGroup createAnimLayout() {
        // Adds a full-screen transparent LinearLayout to the window's decor view on every call and
        // returns it as the layer the ball flies in.
        ViewGroup rootView = (ViewGroup) mcontext.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(mcontext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * 添加视图到动画层
     */
    private View addViewToAnimLayout(final ViewGroup vg, final View view,
                                     int[] location) {
        // Margins equal to the window coordinates place the view at the tap point, since the layer
        // fills the whole decor view.
        int x = location[0];
        int y = location[1];
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);

        return view;
    }


    /**
     * Flies v from start_location toward the cart icon over 800 ms: X moves linearly and Y
     * accelerates, so the path curves downward.
     */
    private void setAnim(final View v, int[] start_location) {
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        anim_mask_layout.addView(v);// 把动画小球添加到动画层
        final View view = addViewToAnimLayout(anim_mask_layout, v,
                start_location);
        int[] end_location = new int[2];// 这是用来存储动画结束位置的X、Y坐标
        goodscarimage.getLocationInWindow(end_location);// 购物车图标的位置


        // X target is 60 px from the left edge, not the icon's X; e.g. a start of (900, 1200) and
        // an icon at Y 1700 give endX -840 and endY 500.
        int endX = 0 - start_location[0] + 60;// 动画位移的X坐标
        int endY = end_location[1] - start_location[1];// 动画位移的y坐标
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);// 设置重复次数
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);// 设置重复次数
        translateAnimationX.setFillAfter(true);

        AnimationSet set = new AnimationSet(false);
        // The set does not keep its end state; the listener hides the ball instead.
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(800);// 动画的执行时间
        view.startAnimation(set);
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
                v.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Mirrors setGoods' checkout rule into the popup using the already rounded shopMoneyNum.
     */
    private void initpoview() {
        popgoodsCount.setText("" + shopNum);
        popgoodsmoney.setText("共￥" + shopMoneyNum);
        if (shopMoneyNum < startprice) {
            popgoodsJieSubmit.setBackgroundResource(R.drawable.button_bg_gray);
            popgoodsJieSubmit.setEnabled(false);
            popgoodsJieSubmit.setText("还差" + Utils.get2Dec(startprice - shopMoneyNum) + "元");
        } else {
            popgoodsJieSubmit.setEnabled(true);
            popgoodsJieSubmit.setBackgroundResource(R.drawable.goods_jie_submit);
            popgoodsJieSubmit.setText("去结算");
        }

    }

    @Event(value = R.id.goodsCartLayout, type = View.OnClickListener.class)
    private void onGoodsCartClick(View view) {
        // An empty cart opens nothing; otherwise a new popup is built from the current counts and
        // shown at the bottom centre of lt_main.
        if (shopNum > 0) {
            popmenuWindow = new SelectPicPopupWindow(mcontext);
            popmenuWindow.showAtLocation(lt_main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }


    }

}
