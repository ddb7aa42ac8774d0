/*
 * Screen for creating, editing, viewing, paying for or deleting one local service request. With no
 * "uid" extra it is a blank form whose city is taken from shared preferences. With a "uid" extra,
 * the "state" extra decides which bottom buttons show and whether the fields are locked, and
 * getDetail fills the form from the server. The fields uid, state, isover, lxUid and bean are
 * shared between onCreate, the click handlers and the network callbacks. onSubmitClick picks
 * offline payment, delete or save from isover and state.
 */
package com.lormetor.feige.tongchengservice;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
 * 同城服务
 */
public class TongChengFuwuActivity extends BaseActivity {

    /**
     * Start value for the time picker; initView replaces it with the current time in timeFormitStr
     * format before any click can open the picker.
     */
    private String initStartDateTime = "2015-1-1 12:00"; // 初始化开始时间
    String timeFormitStr = "yyyy-MM-dd HH:mm";
    @ViewInject(R.id.et_time)
    private TextView et_time;
    @ViewInject(R.id.et_city)
    private EditText et_city;
    @ViewInject(R.id.et_fwaddr)
    private EditText et_fwaddr;
    @ViewInject(R.id.et_fwnrong)
    private EditText et_fwnrong;
    @ViewInject(R.id.et_fwyqiu)
    private EditText et_fwyqiu;

    @ViewInject(R.id.et_lxfshi)
    private EditText et_lxfshi;
    @ViewInject(R.id.payover_linear)
    private LinearLayout linear_bottom;
    @ViewInject(R.id.lt_sertype)
    private LinearLayout linear_sertype;
    @ViewInject(R.id.lt_time)
    private LinearLayout lt_time;
    @ViewInject(R.id.iv_erweima)
    private ImageView iv_erweima;
    @ViewInject(R.id.submit)
    private TextView submit;
    @ViewInject(R.id.tv_sertype)
    private TextView tv_sertype;
    @ViewInject(R.id.tv_fuwuzongmoney)
    private TextView tv_zongmoney;
    @ViewInject(R.id.tv_fuwuzhekou)
    private TextView tv_zhekou;
    @ViewInject(R.id.tv_fuwupaymoney)
    private TextView tv_paymoney;
    @ViewInject(R.id.submit2)
    private TextView submit2;
    @ViewInject(R.id.submit3)
    private TextView submit3;

    /**
     * Id of the chosen service type, sent as "serviceType" on save; set from the detail response
     * or from the type picker, so an unchanged edit resubmits the same type.
     */
    private String lxUid = "";
    /**
     * Order state from the launching intent: "0" editable, "1" awaiting payment, "2" and "3"
     * read-only ("3" also loads a QR image), "4" deletable.
     */
    private String state = "";
    /**
     * Server id of an existing request; stays empty for a new one, which is what makes
     * onSubmitClick leave out "serviceUid".
     */
    private String uid = "";
    /**
     * True only for states "1", "2" and "3"; state "4" locks the fields through disText but leaves
     * this false so onSubmitClick reaches the delete branch.
     */
    private boolean isover = false;//是否不可编辑

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tongchengfuwu_activity);
        setTitleWithBack("同城服务");
        initView();
        // Any caller that passes "uid" must also pass "state", because state is compared right
        // away without a null check.
        if(getIntent().hasExtra("uid")) {
            uid = getIntent().getStringExtra("uid");
            state = getIntent().getStringExtra("state");
            // For state "0" this line does not show the bottom bar; it keeps whatever visibility
            // the layout gives it.
            if (!state.equals("0")) {
                linear_bottom.setVisibility(View.VISIBLE);
            }
            // Pending payment: submit becomes the offline option, and the other two buttons offer
            // balance and online payment.
            if(state.equals("1")){//待付款
                submit.setText("线下支付");
                submit2.setText("余额支付");
                submit3.setText("在线支付");
                submit2.setVisibility(View.VISIBLE);
                submit3.setVisibility(View.VISIBLE);
                isover = true;//不可编辑
            }else if(state.equals("2") || state.equals("3")){
                submit.setVisibility(View.GONE);//不显示底部按钮
                submit2.setVisibility(View.GONE);
                submit3.setVisibility(View.GONE);
                isover = true;//不可编辑
            }
            // isover is true here only for states "1" to "3", so state "3" is hidden again and
            // disText locks the form.
            if(isover){
                if(state.equals("3")){
                    submit.setVisibility(View.GONE);//不显示底部按钮
                }
                disText();
            }else {
                if(state.equals("4")){//可删除
                    submit.setText("删除");
                    submit.setVisibility(View.VISIBLE);
                    disText();
                }
                if(state.equals("0")){//可修改
                    submit.setText("修改");
                    submit.setVisibility(View.VISIBLE);
                }
            }
            // Details are loaded only after the buttons and lock state are set; the callback reads
            // state again to decide whether to load the QR code.
            getDetail();
        }else{
            linear_bottom.setVisibility(View.GONE);
        }
    }
    /**
     * Disables every input and swaps the type row's annotation-bound listeners for empty ones, so
     * a tap there can no longer start the service-type request and picker.
     */
    private void disText(){
        lt_time.setEnabled(false);
        et_time.setEnabled(false);
        et_city.setEnabled(false);
        tv_sertype.setEnabled(false);
        et_fwaddr.setEnabled(false);
        et_fwnrong.setEnabled(false);
        et_fwyqiu.setEnabled(false);
        et_lxfshi.setEnabled(false);
        linear_sertype.setOnClickListener(new View.OnClickListener() {//空实现
            @Override
            public void onClick(View v) {

            }
        });
        linear_sertype.setClickable(false);
        tv_sertype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tv_sertype.setClickable(false);
    }

    private void initView() {
        // A new request starts with the city stored under "city"; getDetail overwrites it for an
        // existing request.
        et_city.setText(SharePreferenceUtil.getSharedStringData(mcontext, "city"));
        initStartDateTime = new SimpleDateFormat(timeFormitStr).format(new Date());

    }
    /**
     * Detail response kept for online payment; it stays null until getDetail succeeds, and
     * onpayClick(1) does nothing while it is null.
     */
    TchengServiceResultBean bean;

    /**
     * 在线支付
     */
    @Event(value = R.id.submit3,type = View.OnClickListener.class)
    private void onsubmit3Click(View view){
        onpayClick(1);
    }
    /**
     * type 1 opens the payment-method screen, type 0 posts an offline payment, type 2 posts a
     * balance payment; any other value does nothing.
     */
    private void onpayClick(int type){
        if(type==1){
            if (bean == null) {
                return;
            }
            Intent intent = new Intent(mcontext, ChoosPayTypeActivity.class);
            // The order number and type come from the loaded detail, but the amount is read back
            // from the total shown on screen, which getDetail filled from memberPayAmount.
            intent.putExtra("orderSn",bean.getResult().getOrderSn());
            intent.putExtra("shopName" ,bean.getResult().getType());
            intent.putExtra("orderAmount", tv_zongmoney.getText().toString());
            startActivity(intent);
            // The screen closes as soon as the payment screen starts, without waiting for a
            // payment result.
            finish();
        }else if(type==0) {
            RequestParams entity = new RequestParams(Utils.BaseUrl + "api/member/homeService/payOffLine");
            entity.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
            entity.addBodyParameter("serviceUid", uid);
            // The offline request sends the displayed total as the amount, so it depends on
            // getDetail having filled tv_zongmoney.
            entity.addBodyParameter("totalAmount", tv_zongmoney.getText().toString());
            XHttpUtils.getInstance().doHttpPost(entity, new BaseRequestCallBack() {
                @Override
                public void successEnd(String result) {
                    WinToast.toast(Utils.context,"成功");
                    finish();
                }
            });
        }else if(type==2){//余额支付
            RequestParams entity = new RequestParams(Utils.BaseUrl + "api/member/homeService/payByBalance");
            entity.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
            entity.addBodyParameter("serviceUid", uid);
            XHttpUtils.getInstance().doHttpPost(entity, new BaseRequestCallBack() {
                @Override
                public void successEnd(String result) {
                    // The balance endpoint's reply is parsed as a MessageBean, and its result text
                    // is shown to the user as is.
                    MessageBean bean = Tools.getInstance().getGson().fromJson(result, MessageBean.class);
                    WinToast.toast(Utils.context,bean.getResult());
                    finish();
                }
            });
        }
    }

    @Event(value = R.id.submit2,type = View.OnClickListener.class)
    private void onsubmit2Click(View view){
        onpayClick(2);
    }

    private void getDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        params.put("serviceUid", uid);
        BaseRequestParams entity = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/getHomeServiceDetail", mcontext, params);
        // The loading indicator is cleared only in successEnd below.
        onLoading();
        XHttpUtils.getInstance().doHttpPost(entity, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                Log.e("result", result);
                onLoadComplete();
               // The parsed response is kept in the field bean so that online payment can read the
               // order number later.
               bean = Tools.getInstance().getGson().fromJson(result, TchengServiceResultBean.class);
                et_time.setText(bean.getResult().getServiceTime());
                et_city.setText(bean.getResult().getCityName());
                tv_sertype.setText(bean.getResult().getServiceTypeName());
                // The type id is stored as well as the shown name, because saving sends the id and
                // not the label.
                lxUid = bean.getResult().getServiceType();
                et_fwaddr.setText(bean.getResult().getAddress());
                et_fwnrong.setText(bean.getResult().getContent());
                et_fwyqiu.setText(bean.getResult().getDemand());
                et_lxfshi.setText(bean.getResult().getTelephone());
                tv_zongmoney.setText(bean.getResult().getMemberPayAmount());
                // Appending an empty string turns the discount value into a String before it is
                // shown.
                tv_zhekou.setText(bean.getResult().getDiscountAmount() + "");
                tv_paymoney.setText(bean.getResult().getDeliveryFee());

                // Only state "3" shows a QR image, loaded by Picasso from BaseImgUrl plus the
                // returned path.
                if (state.equals("3")) {
                    Picasso.with(getApplicationContext())
                            .load(Utils.BaseImgUrl + bean.getResult().getQrcodeMember())
                            .into(iv_erweima);

                }

            }
        });
    }

    @Event(value = {R.id.lt_time, R.id.et_time}, type = View.OnClickListener.class)
    private void onTimeSubmitClick(View v) {
        // The picker opens at initStartDateTime and writes the chosen value straight into et_time.
        DateTimePickDialogUtil dateTimePickDialogUtil = new DateTimePickDialogUtil(this, initStartDateTime);
        dateTimePickDialogUtil.dateTimePicKDialog(et_time);
    }

    @Event(value = {R.id.lt_sertype, R.id.tv_sertype}, type = View.OnClickListener.class)
    private void onTypeSubmitClick(View v) {
        // The type list is fetched again on every tap, with an empty parameter map.
        Map<String, String> params = new HashMap<>();
        BaseRequestParams entity = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/getServiceType", mcontext, params);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(entity, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                final GoodsTypeListBean bean = Tools.getInstance().getGson().fromJson(result, GoodsTypeListBean.class);
                // A null or empty list shows no dialog and leaves the current type unchanged.
                if (bean.getResult() != null && bean.getResult().size() > 0) {
                    final List<DiaItem> diaList = new ArrayList<>();
                    for (int i = 0; i < bean.getResult().size(); i++) {
                        DiaItem item = new DiaItem();
                        item.setDiaName(bean.getResult().get(i).getName());
                        item.setDiaId(bean.getResult().get(i).getUid());
                        diaList.add(item);
                    }
                    WinDia.showCommenDialog2(mcontext, "选择服务类型", diaList, new WinDia.OnListDiaClick() {
                        @Override
                        public void onItemClick(int pos) {
                            // pos indexes diaList, built in the same order as the response, so the
                            // shown name and lxUid always come from the same entry.
                            tv_sertype.setText(diaList.get(pos).getDiaName());
                            lxUid = diaList.get(pos).getDiaId();
                            Log.e("onItemClick", "--pos---" + pos);
                        }
                    });
                }
            }
        });
    }

    @Event(value = R.id.submit, type = View.OnClickListener.class)
    private void onSubmitClick(View v) {
        // While locked, only the "线下支付" label triggers an action here; states "2" and "3" hide
        // this button, so it cannot be tapped then.
        if(isover){
            if(submit.getText().toString().equals("线下支付")){
                onpayClick(0);
                return;
            }
        } else if(state.equals("4")){//删除操作
            // The left button, labelled "删除", deletes the request; the right button, "取消", only
            // closes the dialog.
            WinDia.showCommenDialog(mcontext, "提示", "是否删除", null, "删除", "取消", new WinDia.OnCommonDiaClick() {
                @Override
                public void onleftClick() {
                    Map<String, String> params = new HashMap<>();
                    params.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
                    params.put("serviceUid", uid);
                    BaseRequestParams entity = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/deleteHomeService", mcontext, params);
                    onLoading();
                    XHttpUtils.getInstance().doHttpPost(entity, new BaseRequestCallBack() {
                        @Override
                        public void successEnd(String result) {
                            onLoadComplete();
                            WinToast.toast(mcontext, "成功");
                            finish();
                        }

                        @Override
                        public void onError(Throwable e, boolean isOnCallback) {
                            super.onError(e, isOnCallback);
                        }
                    });
                }

                @Override
                public void onRightClick() {

                }
            }, false);
           // Returning here keeps the delete path from falling through into validation and save.
           return;
        }
        // Fields are checked in screen order, and only the first empty one is reported; the
        // service type is checked by its shown label, not by lxUid.
        if (!Utils.isStrCanUse(tv_sertype.getText().toString().trim())) {
            WinToast.toast(mcontext, "请选择服务类型");
            return;
        }
        if (!Utils.isStrCanUse(et_time.getText().toString().trim())) {
            WinToast.toast(mcontext, "请选择时间");
            return;
        }
        if (!Utils.isStrCanUse(et_city.getText().toString().trim())) {
            WinToast.toast(mcontext, "请输入当前城市");
            return;
        }
        if (!Utils.isStrCanUse(et_fwaddr.getText().toString().trim())) {
            WinToast.toast(mcontext, "请输入服务地址");
            return;
        }
        if (!Utils.isStrCanUse(et_fwnrong.getText().toString().trim())) {
            WinToast.toast(mcontext, "请输入服务内容");
            return;
        }
        if (!Utils.isStrCanUse(et_fwyqiu.getText().toString().trim())) {
            WinToast.toast(mcontext, "请输入服务要求");
            return;
        }
        if (!Utils.isStrCanUse(et_lxfshi.getText().toString().trim())) {
            WinToast.toast(mcontext, "请输入联系方式");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        // Sending serviceUid only when uid is set lets the same endpoint both create a new request
        // and update an existing one.
        if (Utils.isStrCanUse(uid)) {
            params.put("serviceUid", uid);
        }
        params.put("serviceTime", et_time.getText().toString().trim());
        params.put("serviceType", lxUid);
        params.put("cityName", et_city.getText().toString().trim());
        params.put("address", et_fwaddr.getText().toString().trim());
        params.put("content", et_fwnrong.getText().toString().trim());
        params.put("demand", et_fwyqiu.getText().toString().trim());
        params.put("telephone", et_lxfshi.getText().toString().trim());
        BaseRequestParams entity = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/saveHomeService", mcontext, params);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(entity, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                onLoadComplete();
                WinToast.toast(mcontext, "成功");
                // On success the screen closes; a failure goes to the base onError and the form
                // stays open.
                finish();
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
            }
        });
    }


}
