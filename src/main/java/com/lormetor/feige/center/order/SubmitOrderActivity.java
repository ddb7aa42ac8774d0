/*
 * Builds the order confirmation screen for one shop's cart. It first shows the cart lines, packing
 * fees, goods total and delivery fee passed in by the launching intent. It then sends three POST
 * requests: account balance, saved addresses and cart activities. Their callbacks fill in the
 * discounts, address and payable amount. The payable amount lives in topayMoney. Each callback or
 * payment tap that recomputes it uses the goods total minus the three discount fields, plus the
 * delivery fee held in changeDeliveryFeeBean. Every address choice goes through changeDeliveryFee,
 * and submitting posts the order, then either opens ChoosPayTypeActivity or broadcasts HOMEBACK.
 */
package com.lormetor.feige.center.order;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.R;
import com.lormetor.feige.bean.ActivityListBean;
import com.lormetor.feige.bean.CartListBean;
import com.lormetor.feige.bean.ChangeDeliveryFeeBean;
import com.lormetor.feige.bean.LoginResultBean;
import com.lormetor.feige.bean.MyaddrlistBean;
import com.lormetor.feige.bean.SubOderBean;
import com.lormetor.feige.center.address.MyAddressActivity;
import com.lormetor.ui.DiaItem;
import com.lormetor.ui.WinDia;
import com.lormetor.ui.WinToast;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SubmitOrderActivity extends BaseActivity {


    @ViewInject(R.id.tv_shopname)
    private TextView tv_shopname;
    @ViewInject(R.id.tv_peisongfang)
    private TextView tv_peisongfang;
    @ViewInject(R.id.tv_psongprice)
    private TextView tv_psongprice;
    @ViewInject(R.id.tv_cartprice)
    private TextView tv_cartprice;
    @ViewInject(R.id.tv_youhui)
    private TextView tv_youhui;
    @ViewInject(R.id.tv_subprice)
    private TextView tv_subprice;
    @ViewInject(R.id.tv_select)
    private TextView tv_select;
    @ViewInject(R.id.et_bzhu)
    private EditText et_bzhu;
    @ViewInject(R.id.lt_cartitem)
    private LinearLayout lt_cartitem;
    @ViewInject(R.id.tv_dbaoprice)
    private TextView tv_dbaoprice;
    @ViewInject(R.id.tv_sdsjian)
    private TextView tv_sdsjian;
    @ViewInject(R.id.tv_lostmoney)
    private TextView tv_lostmoney;
    @ViewInject(R.id.cb_fukuan)
    private CheckBox cb_fukuan;
    @ViewInject(R.id.cb_yepay)
    private CheckBox cb_yepay;

    @ViewInject(R.id.goodsTotalMoney)
    private TextView goodsTotalMoney;

    @ViewInject(R.id.linear_cartactivity)
    private LinearLayout linearcart;

    @ViewInject(R.id.cb_hdfkuan)
    private CheckBox cb_hdfkuan;
    @ViewInject(R.id.tv_jf_dk)
    private TextView tv_jf_dk;

    /**
     * Shop id from the intent; it is sent with the activity, fee and order requests.
     */
    public String shopUid = "";

    private View dialogView;
    private AlertDialog alertDialog;

    private String shopName = "";
    /**
     * Stays empty until an address is adopted, and saveCartOrder refuses to submit while
     * Utils.isStrCanUse rejects it.
     */
    private String addressuid = "";
    private String deliveryByPlatform = "";
    /**
     * The three discount fields are set only in initActivityData, by assignment. If the server
     * lists two activities of the same kind, the later one wins.
     */
    private double xinMoney = 0.00; //新用户减
    private double dJmoney = 0.00; //配送费减
    /**
     * Comes from the result-level foodDiscount, not from the per-activity cutFee shown on the row.
     */
    private double mJmoney = 0.00; //满减
    private double Yhuimoney = 0.00;//享受优惠
    private double shopAllmoney = 0.00;//商品总价
    private double shoptDeliveryFee = 0.00;
    /**
     * Shared by every recomputation; the last callback or checkbox tap to run decides the value
     * that the balance check and the totals use.
     */
    private double topayMoney = 0.00; //需要支付的钱

    /**
     * Filled only by getBalance; saveCartOrder compares it with topayMoney when balance payment is
     * ticked.
     */
    private double money = 0.00;//账户余额

    /**
     * Sum of the cart lines' packing amounts, built by the += in initView, so initView must run
     * once per screen.
     */
    double dabaoprice = 0.00;

    /**
     * Whole-yuan amount the points cover, computed as usedPoints divided by the ratio with integer
     * division.
     */
    String dikoujine = "";

    private List<CartListBean.CartListResult> cartList = new ArrayList<>();

    /**
     * Null until the first changeDeliveryFee answer arrives. It is stored even for an out-of-range
     * address, and it gates the points checkbox and whether the delivery fee is added in
     * initActivityData.
     */
    private ChangeDeliveryFeeBean changeDeliveryFeeBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.submitorder_activity);
        setTitleWithBack("提交订单");
        dialogView = LayoutInflater.from(this)
                .inflate(R.layout.choospaytype_activity_pop, null);


        // If the extra is absent the cast yields null, and initView then skips building the item
        // rows.
        cartList  = (ArrayList<CartListBean.CartListResult>) getIntent().getSerializableExtra("listcart");

        shopName = getIntent().getStringExtra("shopname");
        shopUid = getIntent().getStringExtra("shopuid");
        shopAllmoney = getIntent().getDoubleExtra("shopAllprice", 0.0);
        shoptDeliveryFee = getIntent().getDoubleExtra("shoppsprice", 0.0);
        deliveryByPlatform = getIntent().getStringExtra("deliveryByPlatform");

        // The three requests below are independent. Whichever of the activity or fee answers comes
        // later decides the payable amount shown.
        getBalance();

        initView();

        getNormalAddress();
        initActivityData();


    }

    /**
     * Pre-selects the first saved address and sets the time to 立即配送, so a submit with no further
     * input passes both checks in saveCartOrder.
     */
    private void getNormalAddress() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        final BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl+"api/member/address/findMyAddressList", mcontext, map);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

            @Override
            public void successEnd(String result) {
                MyaddrlistBean myaddrlistBean = Tools.getInstance().getGson().fromJson(result, MyaddrlistBean.class);
                // 没有收货地址时不预选
                if (myaddrlistBean.getResult() == null || myaddrlistBean.getResult().isEmpty()) {
                    return;
                }
                // The display text is the address joined directly to its detail part, with no
                // separator.
                String address = myaddrlistBean.getResult().get(0).getAddress().toString()+myaddrlistBean.getResult().get(0).getAddrDetail().toString();
                // The fee request is sent first. Its answer later recomputes the total and the
                // points preview, or shows the out-of-range toast.
                changeDeliveryFee(myaddrlistBean.getResult().get(0).getUid(), address);
                addressuid = myaddrlistBean.getResult().get(0).getUid();
                tv_select.setText(address);
                tv_sdsjian.setText("立即配送");
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
            }
        });
    }

    /**
     * Sends the stored location with the shop id, and adds one inflated row per returned activity
     * to linearcart.
     */
    private void initActivityData() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        map.put("shopUid", shopUid);
        map.put("longitude", Utils.getLon(mcontext));
        map.put("latitude", Utils.getLat(mcontext));

        final BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl+"api/member/cart/getMyCartActivity", mcontext, map);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

            @Override
            public void successEnd(String result) {
                Log.e("--activityList--", result);
                ActivityListBean activityListBean = Tools.getInstance().getGson().fromJson(result, ActivityListBean.class);
                if (activityListBean.getResult().getActivityList().size() > 0) {
                    for (int i = 0; i < activityListBean.getResult().getActivityList().size(); i++) {
                        RelativeLayout activityRow = (RelativeLayout) LayoutInflater.from(mcontext).inflate(R.layout.activity_order_item, null);
                        TextView activityType = activityRow.findViewById(R.id.tv_newuserjian);
                        ImageView img = activityRow.findViewById(R.id.tv_icon);
                        TextView activityName = activityRow.findViewById(R.id.tv_activityname);
                        TextView price = activityRow.findViewById(R.id.tv_money);
                        //1：新用户优惠，2：满减，3：满赠，其他：配送费优惠
                        if (activityListBean.getResult().getActivityList().get(i).getActivityType() == 1) {
                            activityType.setText("新用户优惠");
                            img.setBackgroundResource(R.drawable.icon_shou);
                            xinMoney = activityListBean.getResult().getActivityList().get(i).getCutFee();
                            price.setText("-￥" + activityListBean.getResult().getActivityList().get(i).getCutFee());
                        } else if (activityListBean.getResult().getActivityList().get(i).getActivityType() == 2) {
                            activityType.setText("满减优惠");
                            img.setBackgroundResource(R.drawable.pic_iconjian);
                            // The row shows the activity's own cutFee, but the total uses
                            // getFoodDiscount from the result.
                            mJmoney = activityListBean.getResult().getFoodDiscount();
                            price.setText("-￥" + activityListBean.getResult().getActivityList().get(i).getCutFee());
                        } else if (activityListBean.getResult().getActivityList().get(i).getActivityType() == 3) {
                            activityType.setText("满赠优惠");
                            img.setBackgroundResource(R.drawable.pic_iconzeng);
                            price.setText("");
                        } else {
                            activityType.setText("");
                            dJmoney=activityListBean.getResult().getMemberDeliveryFeeDiscount();
                            price.setText("-￥" + activityListBean.getResult().getActivityList().get(i).getCutFee());
                        }
                        activityName.setText(activityListBean.getResult().getActivityList().get(i).getName());
                        linearcart.addView(activityRow);
                    }
                }
                // Example: xinMoney 5, mJmoney 10 and dJmoney 3 give 18. With a goods total of 50
                // that leaves 32, and an in-range fee of 4 makes it 36.
                double youhuiMoney=dJmoney+mJmoney+xinMoney;
                tv_youhui.setText("-￥" + youhuiMoney);
                topayMoney = shopAllmoney - youhuiMoney;
                // The delivery fee counts once its answer for the chosen address has come.
                if (changeDeliveryFeeBean != null && "1".equals(changeDeliveryFeeBean.getResult().getIsInDistince())) {
                    topayMoney = topayMoney + changeDeliveryFeeBean.getResult().getDeliveryFee();
                }
                // When discounts exceed the total, for example 10 minus 15 gives -5, the screen
                // shows ￥0. It then forces balance payment and clears the points and
                // online-payment boxes.
                if (topayMoney < 0) {
                    tv_subprice.setText("￥" + 0 );
                    goodsTotalMoney.setText("需付￥0");
                    cb_yepay.setChecked(true);
                    cb_hdfkuan.setChecked(false);
                    cb_fukuan.setChecked(false);
                } else {
                    tv_subprice.setText("￥" + topayMoney);
                    goodsTotalMoney.setText("需付￥" + topayMoney);
                }
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
            }
        });
    }



    /**
     * 提交购物车订单
     */
    private void saveCartOrder() {

        // Checks run in order (address, then time, then balance), and each stops the submit with a
        // toast.
        if (!Utils.isStrCanUse(addressuid)) {
            WinToast.makeText(mcontext, "请选择收货地址").show();
            return;
        }
        String deliveryTime = tv_sdsjian.getText().toString().trim();
        if (!Utils.isStrCanUse(deliveryTime)) {
            WinToast.makeText(mcontext, "请选择配送时间").show();
            return;
        }
        // topayMoney can be negative here when discounts exceed the total, so the balance check
        // passes for any money of zero or more.
        if(cb_yepay.isChecked() && money<topayMoney){
            WinToast.toast(Utils.context, "当前余额不足，请选择其他支付方式。");
            return;
        }

        Map<String, Object> map = new HashMap<String, Object>();

        map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        map.put("shopUid", shopUid);

        map.put("addressUid", addressuid);//获取地址id
        // The dialog's 立即配送 entry is sent as "0"; any other choice is sent as its "H:MM" text.
        if (deliveryTime.contains("立即配送")) {
            map.put("hopeArriveTime", 0 + "");
        } else {
            map.put("hopeArriveTime", tv_sdsjian.getText().toString().trim());
        }
        map.put("remark", et_bzhu.getText().toString());
        // Only the online-payment box sets payType "0". Balance payment and the points path both
        // send "4".
        if (cb_fukuan.isChecked()) {
            map.put("payType", "0");
        } else {
            map.put("payType", "4");
        }

        final BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl+"api/member/order/saveCartOrder", mcontext, map);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                final SubOderBean oderBean = Tools.getInstance().getGson().fromJson(result, SubOderBean.class);
                // Points ticked without online payment ends with a toast and a HOMEBACK broadcast.
                // Online payment opens the pay chooser with the server's order number and amount,
                // then finishes. Any other case also toasts and broadcasts.
                if (cb_hdfkuan.isChecked() && !cb_fukuan.isChecked()) {
                    WinToast.toast(mcontext, "提交成功,可在订单查看");
                    Intent intent = new Intent();
                    intent.setAction("HOMEBACK");
                    mcontext.sendBroadcast(intent);
                } else {
                    if (cb_fukuan.isChecked()) {
                        Intent intent = new Intent(mcontext, ChoosPayTypeActivity.class);
                        intent.putExtra("orderSn", oderBean.getResult().getOrderSn());
                        intent.putExtra("shopName", shopName);
                        intent.putExtra("orderAmount", oderBean.getResult().getOrderAmount());
                        startActivity(intent);
                        finish();
                    } else {
                        WinToast.toast(mcontext, "提交成功,可在订单查看");
                        Intent intent = new Intent();
                        intent.setAction("HOMEBACK");
                        mcontext.sendBroadcast(intent);
                    }
                }
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
            }
        });

    }

    /**
     * 获取账户余额
     */
    private void getBalance() {

        // Posts the stored phone and password to the authorize endpoint with grant_type password,
        // and reads the balance from the login result.
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("username", SharePreferenceUtil.getSharedStringData(getApplicationContext(), "phone"));
        map.put("password", SharePreferenceUtil.getSharedStringData(getApplicationContext(), "password"));
        map.put("device_id", Utils.getDeviceId(mcontext));
        map.put("grant_type", "password");
        map.put("client_id", "YOUR_CLIENT_ID");
        map.put("client_secret", "YOUR_CLIENT_SECRET");

        onLoading();

        final BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/authorize", this, map);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {

            @Override
            public void successEnd(String result) {
                onLoadComplete();
                LoginResultBean loginBean = Tools.getInstance().getGson().fromJson(result, LoginResultBean.class);
                // The balance is written to preferences under "money" and read back from there.
                // Double.parseDouble throws if that stored text is null or not a number.
                SharePreferenceUtil.setSharedStringData(getApplicationContext(), "money",
                        loginBean.getResult().getMoney());
                money = Double.parseDouble(SharePreferenceUtil.getSharedStringData(
                        getApplicationContext(), "money"));
                tv_lostmoney.setText("￥" + money);
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                onLoadComplete();
            }
        });
    }

    private void initView() {
        // Only "0" changes the label to 商家配送; any other value keeps the layout's default text.
        if (deliveryByPlatform.equals("0")) {
            tv_peisongfang.setText("商家配送");
        }
        tv_shopname.setText(shopName);
        tv_psongprice.setText("￥" + shoptDeliveryFee);
        tv_cartprice.setText("￥" + shopAllmoney);

        if (cartList != null) {
            // Clears old rows before adding one row per cart line, so the list is not duplicated
            // on a rebuild.
            lt_cartitem.removeAllViews();
            for (int i = 0; i < cartList.size(); i++) {
                dabaoprice += Utils.get2Dec(cartList.get(i).getPackingAmount());
                LinearLayout itemRow = (LinearLayout) LayoutInflater.from(mcontext).inflate(R.layout.suboder_cartitem, null);
                TextView tv_name = itemRow.findViewById(R.id.tv_name);
                TextView tv_num = itemRow.findViewById(R.id.tv_num);
                TextView tv_price = itemRow.findViewById(R.id.tv_price);
                TextView tv_itemzhekou = itemRow.findViewById(R.id.tv_itemzhekou);
                // A line's discount label is shown only when its foodDiscount is nonzero.
                if (cartList.get(i).getFoodDiscount() != 0) {
                    tv_itemzhekou.setVisibility(View.VISIBLE);
                    tv_itemzhekou.setText("（" + cartList.get(i).getFoodDiscount() + "折）");
                } else {
                    tv_itemzhekou.setVisibility(View.GONE);
                }
                tv_name.setText(cartList.get(i).getFoodName());
                tv_num.setText("x" + cartList.get(i).getFoodNum());
                tv_price.setText("￥" + cartList.get(i).getFoodPrice());
                lt_cartitem.addView(itemRow);
            }
        }
        tv_dbaoprice.setText("￥" + dabaoprice);
    }

    /**
     * The online and balance boxes act like a radio pair. Ticking one clears the other, and
     * tapping an already ticked one ticks it again, so one of them stays on. The points box is
     * independent.
     */
    @Event(type = View.OnClickListener.class, value = {R.id.cb_fukuan, R.id.cb_hdfkuan, R.id.cb_yepay})
    private void onzhifutypeClick(View view) {
        if (view.getId() == R.id.cb_fukuan) {
            if (cb_fukuan.isChecked()) {
                cb_yepay.setChecked(false);
            } else {
                cb_fukuan.setChecked(true);
            }
        } else if (view.getId() == R.id.cb_hdfkuan) {
            // Points need the fee answer (ratio, points held): until it comes the tap is undone.
            if (changeDeliveryFeeBean == null) {
                cb_hdfkuan.setChecked(false);
                return;
            }
            double youhuiMoney=dJmoney+mJmoney+xinMoney;
            // The whole-yuan part is taken by cutting the decimal text at the last '.'. For
            // example 32.8 becomes "32", and -5.0 becomes "-5". If parsing fails, wholeYuan stays
            // 0.
            String allmoney = String.valueOf(shopAllmoney - youhuiMoney);
            if (allmoney.contains(".")) {
                allmoney = allmoney.substring(0, allmoney.lastIndexOf("."));
            }
            int wholeYuan = 0;
            try {
                wholeYuan = Integer.parseInt(allmoney);
            } catch(Exception e) {
                e.printStackTrace();
            }
            topayMoney = shopAllmoney - youhuiMoney;
            // Example: 32 yuan at a ratio of 100 asks for 3200 points. Holding only 2500 caps it
            // at 2500, which gives dikoujine 2500 / 100 = 25.
            long usedPoints = wholeYuan * changeDeliveryFeeBean.getResult().getBili();
            if (usedPoints > changeDeliveryFeeBean.getResult().getIntegralLong()) {
                usedPoints = changeDeliveryFeeBean.getResult().getIntegralLong();
            }
            dikoujine = (usedPoints / changeDeliveryFeeBean.getResult().getBili()) + "";
            // Only a ticked box subtracts the deduction. An unticked box just shows the same
            // preview with the normal text.
            if (cb_hdfkuan.isChecked()) {
                tv_jf_dk.setText(getString(R.string.jf_dk_checked, changeDeliveryFeeBean.getResult().getIntegral(), "" + usedPoints, dikoujine));
                topayMoney = topayMoney - usedPoints / changeDeliveryFeeBean.getResult().getBili();
            } else {

                tv_jf_dk.setText(getString(R.string.jf_dk_normal, changeDeliveryFeeBean.getResult().getIntegral(), "" + usedPoints, dikoujine));
            }
            tv_psongprice.setText(changeDeliveryFeeBean.getResult().getDeliveryFee() + "");
            tv_youhui.setText("-￥" + youhuiMoney);
            // The fee is added after the points deduction. Example: 32 minus 32 covered by points
            // plus a fee of 4 gives 4.
            topayMoney  +=   (changeDeliveryFeeBean.getResult().getDeliveryFee());
            if (topayMoney < 0) {
                tv_subprice.setText("￥" + 0 );
                goodsTotalMoney.setText("需付￥" + 0);
                cb_yepay.setChecked(true);
                cb_hdfkuan.setChecked(false);
                cb_fukuan.setChecked(false);
            } else {
                tv_subprice.setText("￥" + topayMoney);
                goodsTotalMoney.setText("需付￥" + topayMoney);
            }

        } else {
            if (cb_yepay.isChecked()) {
                cb_fukuan.setChecked(false);
            } else {
                cb_yepay.setChecked(true);
            }

        }

    }

    /**
     * Offers 立即配送 and then half-hour slots up to 24:00.
     */
    @Event(type = View.OnClickListener.class, value = R.id.tv_sdsjian)
    private void onTimeClick(View view) {
        Calendar calendar = Calendar.getInstance();
        int curHour = calendar.get(Calendar.HOUR_OF_DAY);
        int curMinute = calendar.get(Calendar.MINUTE);
        final List<DiaItem> diaList = new ArrayList<DiaItem>();
        diaList.clear();
        DiaItem item = new DiaItem();
        item.setDiaName("立即配送");
        diaList.add(item);

        // A slot in the current hour is offered only before minute 30, at minute + 30. For
        // example, 14:10 gives "14:40"; at 14:40 the list starts at 15:00.
        if (curMinute < 30) {
            DiaItem item0 = new DiaItem();
            item0.setDiaName(curHour + ":" + (curMinute + 30));
            diaList.add(item0);
        }

        // Each later hour through 24 gives ":00" and ":30", except 24, which gives only "24:00".
        // At 22:45 the list is 立即配送, 23:00, 23:30, 24:00.
        while (++curHour <= 24) {
            DiaItem item1 = new DiaItem();
            item1.setDiaName(curHour + ":00");
            diaList.add(item1);
            if (curHour != 24) {
                DiaItem item2 = new DiaItem();
                item2.setDiaName(curHour + ":30");
                diaList.add(item2);
            }
        }

        WinDia.showCommenDialog2(mcontext, "选择送达时间", diaList,
                new WinDia.OnListDiaClick() {
                    @Override
                    public void onItemClick(int pos) {
                        // The chosen text becomes the label that saveCartOrder reads as the
                        // delivery time.
                        tv_sdsjian.setText(diaList.get(pos).getDiaName());
                        Log.e("onItemClick", "--pos---" + pos);
                    }
                });
    }

    @Event(type = View.OnClickListener.class, value = R.id.tv_suboder)
    private void onOrderSubmitClick(View view) {
        saveCartOrder();

    }

    /**
     * Request code 1 pairs with the case 1 branch in onActivityResult; the isselectaddr extra asks
     * the address screen to return a choice.
     */
    @Event(type = View.OnClickListener.class, value = R.id.tv_select)
    private void onselectClick(View view) {
        Intent intent = new Intent(mcontext, MyAddressActivity.class);
        intent.putExtra("isselectaddr", true);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("------------", "onActiviyResultonActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // The address screen reports a choice with resultCode 1 and the addressuid and
                // address extras. The address is adopted only after changeDeliveryFee's range
                // check.
                if (resultCode == 1) {
                    changeDeliveryFee(data.getStringExtra("addressuid"), data.getStringExtra("address"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server for the fee of this shop and address. Only an isInDistince of "1" adopts the
     * address and recomputes the totals; otherwise a toast shows and the previous address stays.
     */
    private void changeDeliveryFee(final String addressUid, final String address) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("shopUid", shopUid);
        map.put("addressUid", addressUid);
        final BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl+"api/member/order/changeDeliveryFee", this, map);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                ChangeDeliveryFeeBean changeDeliveryFeeBean=Tools.getInstance().getGson().fromJson(result,ChangeDeliveryFeeBean.class);
                // Stored before the range test, so later checks in initActivityData and the points
                // tap see this answer even when it was out of range.
                SubmitOrderActivity.this.changeDeliveryFeeBean = changeDeliveryFeeBean;
                if("1".equals(changeDeliveryFeeBean.getResult().getIsInDistince())){
                    addressuid = addressUid;
                    tv_select.setText(address);
                    // Only the balance label changes here; the money field used by the submit
                    // check keeps the getBalance value.
                    tv_lostmoney.setText("￥"+changeDeliveryFeeBean.getResult().getYue());
                    // The points preview uses topayMoney as it stands before the recomputation
                    // below, so it reflects the previous total.
                    String allmoney = String.valueOf(topayMoney);
                    if (allmoney.contains(".")) {
                        allmoney = allmoney.substring(0, allmoney.lastIndexOf("."));
                    }
                    int wholeYuan = 0;
                    try {
                        wholeYuan = Integer.parseInt(allmoney);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    long usedPoints = wholeYuan * changeDeliveryFeeBean.getResult().getBili();
                    if (usedPoints > changeDeliveryFeeBean.getResult().getIntegralLong()) {
                        usedPoints = changeDeliveryFeeBean.getResult().getIntegralLong();
                    }
                    dikoujine = (usedPoints / changeDeliveryFeeBean.getResult().getBili()) + "";
                    if (cb_hdfkuan.isChecked()) {
                        tv_jf_dk.setText(getString(R.string.jf_dk_checked, changeDeliveryFeeBean.getResult().getIntegral(), "" + usedPoints, dikoujine));
                    } else {

                        tv_jf_dk.setText(getString(R.string.jf_dk_normal, changeDeliveryFeeBean.getResult().getIntegral(), "" + usedPoints, dikoujine));
                    }
                    tv_psongprice.setText(changeDeliveryFeeBean.getResult().getDeliveryFee() + "");

                    double  youhuiMoney=dJmoney+mJmoney+xinMoney;
                    tv_youhui.setText("-" + "￥" + youhuiMoney);
                    // Recomputed from the goods total and the current discount fields, then the
                    // new delivery fee is added. Example: 50 minus 18 plus 4 gives 36.
                    topayMoney = shopAllmoney - youhuiMoney;
                    topayMoney = topayMoney + changeDeliveryFeeBean.getResult().getDeliveryFee();
                    if (topayMoney < 0) {
                        tv_subprice.setText("￥" + 0 );
                        goodsTotalMoney.setText("需付￥" + 0);
                        cb_yepay.setChecked(true);
                        cb_hdfkuan.setChecked(false);
                        cb_fukuan.setChecked(false);
                    } else {
                        tv_subprice.setText("￥" + topayMoney);
                        goodsTotalMoney.setText("需付￥" + topayMoney);
                    }
                }else{
                    WinToast.toast(SubmitOrderActivity.this, "您选择的地址超出商家配送范围");
                }
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
            }

        });
    }

}
