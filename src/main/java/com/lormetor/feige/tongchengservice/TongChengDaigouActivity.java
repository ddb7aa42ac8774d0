/*
 * Shows one same-city purchase request, either as an empty form for a new one or, when an uid
 * extra is given, as a saved request loaded from the server and shaped by its state string.
 * onCreate sets the buttons and editability from state, then getDetail fills the fields and keeps
 * the parsed answer in bean. submit saves, pays offline or deletes, depending on isover and state,
 * while submit2 and submit3 pay by balance or online through onpayClick. Online payment reads
 * bean, so getDetail must have finished first.
 */
package com.lormetor.feige.tongchengservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.R;
import com.lormetor.feige.bean.GoodsTypeListBean;
import com.lormetor.feige.bean.MessageBean;
import com.lormetor.feige.bean.TchengServiceResultBean;
import com.lormetor.feige.center.order.ChoosPayTypeActivity;
import com.lormetor.ui.DiaItem;
import com.lormetor.ui.WinDia;
import com.lormetor.ui.WinToast;
import com.lormetor.utils.DateTimePickDialogUtil;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 同城代购: buy goods at one address and deliver them to another. Same states and buttons as the
 * other same-city screens: "0" 修改, "1" 线下/余额/在线支付, "2"/"3" read-only (QR code in "3"), "4" 删除.
 */
public class TongChengDaigouActivity extends BaseActivity {
    /**
     * Bottom bar whose visibility onCreate sets from state; it is hidden for a new request.
     */
    @ViewInject(R.id.payover_linear)
    private LinearLayout linear_bottom;
    /**
     * Gets the QR image only in state "3".
     */
    @ViewInject(R.id.iv_erweima)
    private ImageView iv_erweima;
    @ViewInject(R.id.lt_time)
    private LinearLayout lt_time;
    @ViewInject(R.id.et_time)
    private TextView et_time;
    @ViewInject(R.id.et_city)
    private EditText et_city;
    @ViewInject(R.id.lt_wplxing)
    private LinearLayout lt_wplxing;
    @ViewInject(R.id.et_wplxing)
    private TextView et_wplxing;
    @ViewInject(R.id.et_wpname)
    private EditText et_wpname;
    @ViewInject(R.id.et_jge)
    private EditText et_jge;
    @ViewInject(R.id.et_gmaddr)
    private EditText et_gmaddr;
    @ViewInject(R.id.et_shaddr)
    private EditText et_shaddr;
    @ViewInject(R.id.et_shren)
    private EditText et_shren;
    @ViewInject(R.id.et_shtel)
    private EditText et_shtel;

    @ViewInject(R.id.tv_daigoupaymoney)
    private TextView tv_paymoney;
    @ViewInject(R.id.tv_daigouzhekou)
    private TextView tv_zhekou;
    @ViewInject(R.id.tv_daigouzongmoney)
    private TextView tv_zongmoney;

    /**
     * submit's label is also checked as a value: onSubmitClick pays offline only when it reads
     * 线下支付.
     */
    @ViewInject(R.id.submit)
    private TextView submit;
    @ViewInject(R.id.submit2)
    private TextView submit2;
    @ViewInject(R.id.submit3)
    private TextView submit3;

    /**
     * Null until getDetail succeeds; onpayClick(1) reads orderSn and type from it.
     */
    TchengServiceResultBean bean;

    /**
     * Seed for the date-time picker; onCreate replaces this literal with the current time in
     * timeFormitStr before any click can use it.
     */
    private String initStartDateTime = "2015-1-1 12:00";
    String timeFormitStr = "yyyy-MM-dd HH:mm";

    /**
     * Set together with et_wplxing's text, by the type dialog or by getDetail; it is sent as
     * goodsType on save, while validation checks only the text.
     */
    private String lxUid = "";//商品类型id
    /**
     * Stays "" for a new request; otherwise it holds the caller's state extra, and "0" to "4"
     * choose the buttons.
     */
    private String state = "";
    private String uid = "";
    /**
     * True for states "1", "2" and "3"; it makes submit act only as offline pay and skips both
     * delete and validation.
     */
    private boolean isover = false;//不可编辑

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tongchengdaigou_activity);
        setTitleWithBack("同城代购");
        // Prefills the city from the stored "city" value; for a saved request, getDetail later
        // overwrites it with cityName.
        et_city.setText(SharePreferenceUtil.getSharedStringData(mcontext, "city"));
        initStartDateTime = new SimpleDateFormat(timeFormitStr).format(new Date());
        if (getIntent().hasExtra("uid")) {
            uid = getIntent().getStringExtra("uid");
            // state is read without a default and compared with equals below, so an uid extra must
            // come with a state extra.
            state = getIntent().getStringExtra("state");
            // Every state but "0" shows the bottom bar; for "0" the bar keeps the visibility the
            // layout gives it.
            if (!state.equals("0")) {
                linear_bottom.setVisibility(View.VISIBLE);
            }
            if (state.equals("1")) {//待支付
                // submit gets the label that onSubmitClick later matches to choose offline pay.
                submit.setText("线下支付");
                submit2.setText("余额支付");
                submit3.setText("在线支付");
                submit2.setVisibility(View.VISIBLE);
                submit3.setVisibility(View.VISIBLE);
                isover = true;
            } else if (state.equals("2") || state.equals("3")) {
                // States "2" and "3" hide all three buttons, leaving a read-only view; in "3",
                // getDetail also shows the QR code.
                submit.setVisibility(View.GONE);
                submit2.setVisibility(View.GONE);
                submit3.setVisibility(View.GONE);
                isover = true;
            }
            // isover is checked first, so the "4" and "0" branches run only for other states;
            // state "4" reaches delete because isover is still false there.
            if (isover) {
                textDisable();
            } else if (state.equals("4")) {//可删除
                submit.setText("删除");
                submit.setVisibility(View.VISIBLE);
                textDisable();
            } else if (state.equals("0")) {//可修改
                submit.setText("修改");
                submit.setVisibility(View.VISIBLE);
            }
            // Called after the buttons and editability are set, so the loaded values land in views
            // that are already locked or open.
            getDetail();
        } else {
            // No uid extra means a new request: the bar is hidden, the fields stay editable and no
            // detail is fetched.
            linear_bottom.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the form read-only by disabling each input and taking over the type picker's clicks;
     * disabled views deliver no click, so the time picker also stops opening.
     */
    private void textDisable() {
        lt_time.setEnabled(false);
        et_time.setEnabled(false);
        et_city.setEnabled(false);
        et_wpname.setEnabled(false);
        et_jge.setEnabled(false);
        et_gmaddr.setEnabled(false);
        et_shaddr.setEnabled(false);
        et_shren.setEnabled(false);
        et_shtel.setEnabled(false);
        // The empty listeners replace the injected type handler; clickable goes off after them.
        View.OnClickListener none = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        // In Android, setOnClickListener turns clickable back on, which is why each
        // setClickable(false) must come after its listener call and not before it.
        et_wplxing.setOnClickListener(none);
        et_wplxing.setClickable(false);
        lt_wplxing.setOnClickListener(none);
        lt_wplxing.setClickable(false);
    }

    /**
     * Loads the saved request for uid, copies its fields into the form and keeps the parsed answer
     * in bean for later payment.
     */
    private void getDetail() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        params.put("serviceUid", uid);
        BaseRequestParams request = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/getHomeServiceDetail", mcontext, params);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(request, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                bean = Tools.getInstance().getGson().fromJson(result, TchengServiceResultBean.class);
                et_time.setText(bean.getResult().getServiceTime());
                et_city.setText(bean.getResult().getCityName());
                et_wplxing.setText(bean.getResult().getGoodsTypeName());
                // Keeps the type id next to the shown name, so resaving in state "0" sends the
                // same goodsType without reopening the dialog.
                lxUid = bean.getResult().getGoodsType();
                et_wpname.setText(bean.getResult().getGoodsName());
                et_jge.setText(bean.getResult().getWorth());
                et_gmaddr.setText(bean.getResult().getAddressFrom());
                et_shaddr.setText(bean.getResult().getAddressTo());
                et_shren.setText(bean.getResult().getContactTo());
                et_shtel.setText(bean.getResult().getTelephoneTo());

                tv_paymoney.setText(bean.getResult().getDeliveryFee());
                tv_zhekou.setText(bean.getResult().getDiscountAmount() + "");
                tv_zongmoney.setText(bean.getResult().getMemberPayAmount());
                // Only state "3" loads the QR image, from BaseImgUrl plus the relative
                // qrcodeMember path, through Picasso with the application context.
                if (state.equals("3")) {
                    Picasso.with(getApplicationContext()).load(Utils.BaseImgUrl + bean.getResult().getQrcodeMember()).into(iv_erweima);
                }
            }
        });
    }

    //选择时间
    @Event(type = View.OnClickListener.class, value = {R.id.lt_time, R.id.et_time})
    private void onTimeSubmitClick(View view) {
        // The picker opens at initStartDateTime and writes the chosen time straight into et_time,
        // which validation later reads.
        DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(TongChengDaigouActivity.this, initStartDateTime);
        dateTimePicKDialog.dateTimePicKDialog(et_time);
    }

    //选择商品类型
    @Event(type = View.OnClickListener.class, value = {R.id.lt_wplxing, R.id.et_wplxing})
    private void onTypeSubmitClick(View view) {
        // The type list request takes no parameters, not even access_id, so the map stays empty.
        Map<String, Object> params = new HashMap<String, Object>();
        BaseRequestParams request = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/getGoodsType", mcontext, params);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(request, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                GoodsTypeListBean typeBean = Tools.getInstance().getGson().fromJson(result, GoodsTypeListBean.class);
                // A null or empty list shows no dialog and leaves the current type as it was.
                if (typeBean.getResult() != null && typeBean.getResult().size() > 0) {
                    // Each DiaItem pairs a name with its uid, so one position gives both; picking
                    // position 2 sets et_wplxing to the third name and lxUid to the third uid.
                    final List<DiaItem> diaList = new ArrayList<DiaItem>();
                    for (int i = 0; i < typeBean.getResult().size(); i++) {
                        DiaItem diaItem = new DiaItem();
                        diaItem.setDiaName(typeBean.getResult().get(i).getName());
                        diaItem.setDiaId(typeBean.getResult().get(i).getUid());
                        diaList.add(diaItem);
                    }
                    WinDia.showCommenDialog2(mcontext, "选择商品类型", diaList, new WinDia.OnListDiaClick() {
                        @Override
                        public void onItemClick(int pos) {
                            et_wplxing.setText(diaList.get(pos).getDiaName());
                            lxUid = diaList.get(pos).getDiaId();
                        }
                    });
                }
            }
        });
    }

    /** type 0 线下支付, 1 在线支付, 2 余额支付. */
    private void onpayClick(int type) {
        // Online pay passes the order number, the type String under the shopName extra and the
        // shown total to ChoosPayTypeActivity, then closes; bean must already be loaded. Types
        // other than 0, 1 and 2 do nothing.
        if (type == 1) {
            Intent intent = new Intent(mcontext, ChoosPayTypeActivity.class);
            intent.putExtra("orderSn", bean.getResult().getOrderSn());
            intent.putExtra("shopName", bean.getResult().getType());
            intent.putExtra("orderAmount", tv_zongmoney.getText().toString());
            startActivity(intent);
            finish();
        } else if (type == 0) {
            // Offline and balance pay build xUtils RequestParams directly, adding each value as a
            // body parameter, instead of using BaseRequestParams with a map.
            RequestParams params = new RequestParams(Utils.BaseUrl + "api/member/homeService/payOffLine");
            params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
            params.addBodyParameter("serviceUid", uid);
            // The total sent is the text shown in tv_zongmoney, which getDetail filled from
            // memberPayAmount.
            params.addBodyParameter("totalAmount", tv_zongmoney.getText().toString());
            XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                @Override
                public void successEnd(String result) {
                    WinToast.toast(Utils.context, "成功");
                    finish();
                }
            });
        } else if (type == 2) {
            RequestParams params = new RequestParams(Utils.BaseUrl + "api/member/homeService/payByBalance");
            params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
            params.addBodyParameter("serviceUid", uid);
            XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                @Override
                public void successEnd(String result) {
                    // The balance answer's result String becomes the toast, so the server sets the
                    // message text.
                    MessageBean msgBean = Tools.getInstance().getGson().fromJson(result, MessageBean.class);
                    WinToast.toast(Utils.context, msgBean.getResult());
                    finish();
                }
            });
        }
    }

    //余额支付
    @Event(type = View.OnClickListener.class, value = R.id.submit2)
    private void onsubmit2Click(View view) {
        // The balance button is type 2 and the online button type 1, so the numbers do not follow
        // button order.
        onpayClick(2);
    }

    //在线支付
    @Event(type = View.OnClickListener.class, value = R.id.submit3)
    private void onsubmit3Click(View view) {
        onpayClick(1);
    }

    //提交、修改、线下支付、删除
    @Event(type = View.OnClickListener.class, value = R.id.submit)
    private void onSubmitClick(View view) {
        // In a locked state, submit only pays offline, and only when its label is exactly 线下支付 as
        // set for state "1"; any other locked state ends the click here.
        if (isover) {
            if (submit.getText().toString().equals("线下支付")) {
                onpayClick(0);
            }
            return;
        } else if (state.equals("4")) {
            // State "4" asks before deleting: onleftClick posts the delete and closes on success,
            // while onRightClick does nothing.
            WinDia.showCommenDialog(mcontext, "提示", "是否删除", null, "删除", "取消", new WinDia.OnCommonDiaClick() {
                @Override
                public void onleftClick() {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
                    params.put("serviceUid", uid);
                    BaseRequestParams request = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/deleteHomeService", mcontext, params);
                    onLoading();
                    XHttpUtils.getInstance().doHttpPost(request, new BaseRequestCallBack() {
                        @Override
                        public void successEnd(String result) {
                            onLoadComplete();
                            WinToast.toast(mcontext, "成功");
                            finish();
                        }
                    });
                }

                @Override
                public void onRightClick() {
                }
            }, false);
            return;
        }

        // Validation stops at the first empty field in form order and toasts its prompt; for
        // example, a chosen time with an empty city shows 请输入城市 and sends nothing.
        if (!Utils.isStrCanUse(et_time.getText().toString().trim())) {
            WinToast.toast(mcontext, "请选择时间");
            return;
        }
        if (!Utils.isStrCanUse(et_city.getText().toString().trim())) {
            WinToast.toast(mcontext, "请输入城市");
            return;
        }
        if (!Utils.isStrCanUse(et_wplxing.getText().toString().trim())) {
            WinToast.toast(mcontext, "请选择商品类型");
            return;
        }
        if (!Utils.isStrCanUse(et_wpname.getText().toString().trim())) {
            WinToast.toast(mcontext, "请输入商品名称");
            return;
        }
        if (!Utils.isStrCanUse(et_jge.getText().toString().trim())) {
            WinToast.toast(mcontext, "请输入商品价格");
            return;
        }
        if (!Utils.isStrCanUse(et_gmaddr.getText().toString().trim())) {
            WinToast.toast(mcontext, "请输入购买地址");
            return;
        }
        if (!Utils.isStrCanUse(et_shaddr.getText().toString().trim())) {
            WinToast.toast(mcontext, "请输入收货地址");
            return;
        }
        if (!Utils.isStrCanUse(et_shren.getText().toString().trim())) {
            WinToast.toast(mcontext, "请输入收货人");
            return;
        }
        if (!Utils.isStrCanUse(et_shtel.getText().toString().trim())) {
            WinToast.toast(mcontext, "请输入收货电话");
            return;
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        // Without serviceUid the save creates a new request.
        if (Utils.isStrCanUse(uid)) {
            params.put("serviceUid", uid);
        }
        params.put("serviceTime", et_time.getText().toString().trim());
        params.put("cityName", et_city.getText().toString().trim());
        // goodsType is lxUid, not the shown text, so the dialog or getDetail must have set it.
        params.put("goodsType", lxUid);
        params.put("goodsName", et_wpname.getText().toString().trim());
        params.put("worth", et_jge.getText().toString().trim());
        params.put("addressFrom", et_gmaddr.getText().toString().trim());
        params.put("addressTo", et_shaddr.getText().toString().trim());
        params.put("contactTo", et_shren.getText().toString().trim());
        params.put("telephoneTo", et_shtel.getText().toString().trim());
        // The same save request serves new and edited requests; only success is handled here, with
        // a toast and closing the screen.
        BaseRequestParams request = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/saveHomeBuy", mcontext, params);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(request, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                WinToast.toast(mcontext, "成功");
                finish();
            }
        });
    }
}
