/*
 * Runs the same-city designated-driver screen, which books a new order, views an existing one,
 * pays for it or deletes it. With no "uid" extra it is an empty booking form. With "uid" and
 * "state" extras it loads the order through getDetail and changes the buttons and field locks to
 * match the state. The single submit button acts as offline pay, delete or save depending on
 * isover and state, while submit2 and submit3 go to onpayClick. lxUid carries the chosen
 * driver-type id from the type picker or the loaded order into the save request.
 */
package com.lormetor.feige.tongchengservice;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
 * 同城代驾
 */
public class TongChengDaijiaActivity extends BaseActivity {
    /**
     * Row that opens the driver-type picker; diseditText replaces its click handler to lock it.
     */
    @ViewInject(R.id.lt_dajiatype)
    private LinearLayout lt_daijia;
    @ViewInject(R.id.tv_dajiatype)
    private TextView tv_dajiatype;
    @ViewInject(R.id.et_time)
    private TextView et_time;
    @ViewInject(R.id.lt_time)
    private LinearLayout lt_time;
    @ViewInject(R.id.et_city)
    private EditText et_city;
    @ViewInject(R.id.et_cfdi)
    private EditText et_cfdi;
    @ViewInject(R.id.et_mddi)
    private EditText et_mddi;
    @ViewInject(R.id.et_clxhao)
    private EditText et_clxhao;
    @ViewInject(R.id.et_lxfshi)
    private EditText et_lxfshi;

    //支付界面
    @ViewInject(R.id.tv_daijiazongmoney)
    private TextView tv_zongmoney;
    @ViewInject(R.id.tv_daijiazhekou)
    private TextView tv_zhekou;
    @ViewInject(R.id.tv_daijiapaymoney)
    private TextView tv_paymoney;
    @ViewInject(R.id.submit)
    private TextView submit;

    @ViewInject(R.id.submit2)
    private TextView submit2;

    @ViewInject(R.id.submit3)
    private TextView submit3;

    /**
     * Container for the payment amounts and QR code; hidden for a new booking and for state "0".
     */
    @ViewInject(R.id.payover_linear)
    private LinearLayout linear_bottom;

    @ViewInject(R.id.iv_erweima)
    private ImageView iv_erweima;


    /**
     * Placeholder only: initView overwrites it with the current time before the picker can be
     * opened.
     */
    private String initStartDateTime = "2015-1-1 12:00" ;

    /**
     * Zero-padded month and day with a 24-hour clock, the same pattern initView uses to format the
     * picker's start value.
     */
    String timeFormitStr = "yyyy-MM-dd HH:mm";

    /**
     * Sent as driverType when saving. It stays empty until the picker or getDetail sets it, and
     * validation checks the shown type name rather than this id.
     */
    private String lxUid = "";//代驾类型UID

    /**
     * Null until getDetail succeeds; online payment returns early while it is null.
     */
    TchengServiceResultBean bean;

    /**
     * Order status passed in the intent; the branches below handle "0" to "4" and give other
     * values no special buttons.
     */
    private String state = "";
    private String uid = "";
    /**
     * True for states "1", "2" and "3". Fields are then locked, and the submit button only
     * triggers offline payment when labelled "线下支付".
     */
    private boolean isover = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tongchengdjia_activity);
        setTitleWithBack("同城代驾");
        initView();
        if (getIntent().hasExtra("uid")) {
            uid = getIntent().getStringExtra("uid");
            state = getIntent().getStringExtra("state");
            // Any existing order except state "0" shows the payment area.
            if (!state.equals("0"))
            {linear_bottom.setVisibility(View.VISIBLE);}
            // Unpaid order: the three buttons map to offline (submit), balance (submit2) and
            // online (submit3) payment.
            if (state.equals("1")) {//显示支付按钮
                submit.setText("线下支付");
                submit2.setText("余额支付");
                submit3.setText("在线支付");
                submit2.setVisibility(View.VISIBLE);
                submit3.setVisibility(View.VISIBLE);
                isover = true;
            } else if (state.equals("2") || state.equals("3")) {
                submit.setVisibility(View.GONE);
                submit2.setVisibility(View.GONE);
                submit3.setVisibility(View.GONE);
                isover = true;
            }
            if (isover) {
                if (state.equals("3")){submit.setVisibility(View.GONE);}
                diseditText();
            } else {
                // State "4" offers deletion; fields are locked so only the delete action remains.
                if (state.equals("4")) {
                    submit.setText("删除");
                    submit.setVisibility(View.VISIBLE);
                    diseditText();
                }
                // State "0" keeps fields editable, and submit saves changes with serviceUid
                // included.
                if (state.equals("0")) {
                    submit.setText("修改");
                    submit.setVisibility(View.VISIBLE);
                }
            }
            // Runs for every existing order so fields, amounts and bean are filled from the
            // server.
            getDetail();
        }else {linear_bottom.setVisibility(View.GONE);}
    }

    /**
     * Locks every input so an existing order can't be edited.
     */
    private void diseditText() {
        lt_time.setEnabled(false);
        et_time.setEnabled(false);
        et_city.setEnabled(false);
        et_cfdi.setEnabled(false);
        et_mddi.setEnabled(false);
        et_clxhao.setEnabled(false);
        et_lxfshi.setEnabled(false);
        // Replacing the listener removes the click handler xUtils bound to this view, since a view
        // holds only one OnClickListener.
        lt_daijia.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Must come after setOnClickListener, which marks the view clickable again.
        lt_daijia.setClickable(false);
        tv_dajiatype.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        tv_dajiatype.setClickable(false);
    }

    private void initView() {
        // Prefills the city from the stored preference; getDetail overwrites it for an existing
        // order.
        et_city.setText(SharePreferenceUtil.getSharedStringData(mcontext, "city"));
        SimpleDateFormat format = new SimpleDateFormat(timeFormitStr);
        initStartDateTime = format.format(new Date());
    }

    @Event(value = {R.id.lt_time, R.id.et_time}, type = OnClickListener.class)
    private void onTimeSubmitClick(View view) {
        // The picker opens at the current time and writes the chosen value straight into et_time.
        DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(TongChengDaijiaActivity.this, initStartDateTime);
        dateTimePicKDialog.dateTimePicKDialog(et_time);
    }

    /**
     * Posts access_id and serviceUid, and on success stores the parsed response in bean before
     * copying its fields into the form and amount views.
     */
    private void getDetail() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        params.put("serviceUid", uid);
        BaseRequestParams request = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/getHomeServiceDetail", mcontext, params);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(request, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                Log.e("detail", result);
                onLoadComplete();
                bean = Tools.getInstance().getGson().fromJson(result, TchengServiceResultBean.class);

                et_time.setText(bean.getResult().getServiceTime());
                et_city.setText(bean.getResult().getCityName());
                tv_dajiatype.setText(bean.getResult().getDriverTypeName());
                // Keeps the type id so saving an unchanged order still sends the correct
                // driverType.
                lxUid = bean.getResult().getDriverType();
                et_cfdi.setText(bean.getResult().getAddressFrom());
                et_mddi.setText(bean.getResult().getAddressTo());
                et_clxhao.setText(bean.getResult().getCarType());
                et_lxfshi.setText(bean.getResult().getTelephone());

                tv_zongmoney.setText(bean.getResult().getMemberPayAmount());
                // Concatenating with an empty string turns the value into text before display.
                tv_zhekou.setText(bean.getResult().getDiscountAmount() + "");
                tv_paymoney.setText(bean.getResult().getDeliveryFee());

                // The QR code is loaded only for state "3"; its URL is the image base plus the
                // path from the response.
                if (state.equals("3")){
                    Picasso.with(getApplicationContext())
                            .load(Utils.BaseImgUrl+bean.getResult().getQrcodeMember())
                            .into(iv_erweima);
                }
            }
        });
    }

    /**
     * Fetches the type list from the server on every click, with an empty parameter map.
     */
    @Event(value = {R.id.lt_dajiatype, R.id.tv_dajiatype}, type = OnClickListener.class)
    private void onTypeSubmitClick(View view) {
        Map<String, String> params = new HashMap<String, String>();
        BaseRequestParams request = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/getDriverType", mcontext, params);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(request, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                GoodsTypeListBean goodsbean = Tools.getInstance().getGson().fromJson(result, GoodsTypeListBean.class);
                // A null or empty list shows no dialog; the loading indicator has already been
                // closed.
                if (goodsbean.getResult() != null && goodsbean.getResult().size() > 0) {
                    final List<DiaItem> diaList = new ArrayList<DiaItem>();
                    for (int i = 0; i < goodsbean.getResult().size(); i++) {
                        DiaItem item = new DiaItem();
                        item.setDiaName(goodsbean.getResult().get(i).getName());
                        item.setDiaId(goodsbean.getResult().get(i).getUid());
                        diaList.add(item);
                    }
                    WinDia.showCommenDialog2(mcontext, "选择代驾类型", diaList, new WinDia.OnListDiaClick() {
                        @Override
                        public void onItemClick(int pos) {

                            // pos indexes diaList, which keeps the server's order, so the shown
                            // name and stored id come from the same entry.
                            tv_dajiatype.setText(diaList.get(pos).getDiaName());
                            lxUid = diaList.get(pos).getDiaId();

                            Log.e("onItemClick", "--pos---" + pos);
                        }
                    });
                }
            }
        });
    }

    /**
     * type 1 opens the online payment screen, 0 posts an offline payment, and 2 pays from the
     * account balance. Each path closes this screen after it starts the payment screen or after a
     * successful response.
     */
    private void onpayClick(int type) {
        if (type == 1) {//在线支付
            if (bean == null) {
                return;
            }
            Intent it = new Intent(mcontext, ChoosPayTypeActivity.class);
            // The order number and type come from the loaded detail, and the amount is the total
            // shown on screen.
            it.putExtra("orderSn", bean.getResult().getOrderSn());
            it.putExtra("shopName", bean.getResult().getType());
            it.putExtra("orderAmount", tv_zongmoney.getText().toString());
            startActivity(it);
            finish();
        } else if (type == 0) {
            // Uses a plain RequestParams with body parameters rather than BaseRequestParams; the
            // total is read back from the displayed text.
            RequestParams params = new RequestParams(Utils.BaseUrl+"api/member/homeService/payOffLine");
            params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
            params.addBodyParameter("serviceUid",uid);
            params.addBodyParameter("totalAmount",tv_zongmoney.getText().toString());
            XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                @Override
                public void successEnd(String result) {
                    WinToast.toast(Utils.context,"成功");
                    finish();
                }
            });
        }else if (type==2){
            RequestParams params = new RequestParams(Utils.BaseUrl+ "api/member/homeService/payByBalance");
            params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
            params.addBodyParameter("serviceUid",uid);
            XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                @Override
                public void successEnd(String result) {
                    // This local bean shadows the field; the server's result message is shown as
                    // the toast.
                    MessageBean bean = Tools.getInstance().getGson().fromJson(result, MessageBean.class);
                    WinToast.toast(Utils.context,bean.getResult());
                    finish();
                }
            });
        }
    }

    @Event(value = R.id.submit2,type = OnClickListener.class)
    private void onsubmit2Click(View view){
        // submit2 was labelled "余额支付" (balance) for state "1".
        onpayClick(2);
    }

    @Event(value = R.id.submit3,type = OnClickListener.class)
    private void onsubmit3Click(View view){
        // submit3 was labelled "在线支付" (online) for state "1".
        onpayClick(1);
    }

    /**
     * Branch order matters: paid or unpaid states are checked first, then delete for state "4",
     * and everything else falls through to validation and save.
     */
    @Event(value = R.id.submit, type = OnClickListener.class)
    private void onSubmitClick(View view) {
        if (isover) {
            if (submit.getText().toString().equals("线下支付")) {
                onpayClick(0);
                return;
            }
        } else if (state.equals("4")) {//删除
            // The left button is labelled "删除", so onleftClick performs the deletion and the right
            // button only closes the dialog.
            WinDia.showCommenDialog(mcontext, "提示", "是否删除", null, "删除", "取消", new WinDia.OnCommonDiaClick() {
                @Override
                public void onleftClick() {
                    Map<String, String> params = new HashMap<String, String>();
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

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                        }
                    });
                }
                @Override
                public void onRightClick() {

                }
            }, false);
            // Returns so a delete prompt never also triggers validation or a save.
            return;
        }

        // Fields are checked in form order, and only the first empty one is reported. For example,
        // with type and time filled but city blank, only "请输入当前城市" appears.
        if (!Utils.isStrCanUse(tv_dajiatype.getText().toString().trim())) {
            WinToast.toast(mcontext, "请选择代驾类型");
            return;
        }if (!Utils.isStrCanUse(et_time.getText().toString().trim())) {
            WinToast.toast(mcontext, "请选择时间");
            return;
        }if (!Utils.isStrCanUse(et_city.getText().toString().trim())) {
            WinToast.toast(mcontext, "请输入当前城市");
            return;
        }if (!Utils.isStrCanUse(et_cfdi.getText().toString().trim())) {
            WinToast.toast(mcontext, "请输入出发地");
            return;
        }if (!Utils.isStrCanUse(et_mddi.getText().toString().trim())) {
            WinToast.toast(mcontext, "请输入目的地");
            return;
        }if (!Utils.isStrCanUse(et_clxhao.getText().toString().trim())) {
            WinToast.toast(mcontext, "请输入车辆型号");
            return;
        }if (!Utils.isStrCanUse(et_lxfshi.getText().toString().trim())) {
            WinToast.toast(mcontext, "请输入联系方式");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        // serviceUid is added only for an existing order, so a booking from the empty form omits
        // it.
        if (Utils.isStrCanUse(uid)) {
            params.put("serviceUid", uid);
        }
        params.put("serviceTime", et_time.getText().toString().trim());
        params.put("driverType", lxUid);
        params.put("cityName", et_city.getText().toString().trim());
        params.put("addressFrom", et_cfdi.getText().toString().trim());
        params.put("addressTo", et_mddi.getText().toString().trim());
        params.put("carType", et_clxhao.getText().toString().trim());
        params.put("telephone", et_lxfshi.getText().toString().trim());
        // The same endpoint handles both a new booking and edits to a state "0" order; the screen
        // closes after a successful save.
        BaseRequestParams request = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/saveHomeDriver", mcontext, params);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(request, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                WinToast.toast(mcontext, "成功");
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
            }
        });
    }
}
