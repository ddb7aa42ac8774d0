/*
 * Shows a same-city courier order form that either creates a new order or shows, edits, deletes or
 * pays an existing one. Started without a "uid" extra it is a blank form whose submit button saves
 * a new order. With "uid" and "state" extras, onCreate decides which bottom buttons appear and
 * whether the fields lock, and getDetail then fills the form from the server. The fields bean,
 * lxUid, state, uid and isover are shared by onCreate, the network callbacks and the click
 * handlers: onSubmitClick branches on isover and state, and online payment in onpayClick reads
 * bean, so it relies on getDetail having finished. Save, delete and payment calls show a toast and
 * close the screen on success.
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

/** 同城快递 */

public class TongChengKuaiDiActivity extends BaseActivity {
    /**
     * Bottom button bar. onCreate shows it for any state other than "0" and hides it when no uid
     * is passed; for state "0" it keeps whatever visibility the layout gives it.
     */
    @ViewInject(R.id.payover_linear)
    private LinearLayout linear_bottom;
    /**
     * Holds the member QR code image, which getDetail loads only for state "3".
     */
    @ViewInject(R.id.iv_erweima)
    private ImageView iv_erweima;
    @ViewInject(R.id.et_wpname)
    private EditText et_wpname;

    /**
     * A TextView, not an EditText, because the goods type is picked from a dialog rather than
     * typed; the id behind the shown name lives in lxUid.
     */
    @ViewInject(R.id.et_wplxing)
    private TextView et_wplxing;

    @ViewInject(R.id.et_jge)
    private EditText et_jge;


    @ViewInject(R.id.et_shaddr)
    private EditText et_shaddr;
    @ViewInject(R.id.et_shren)
    private EditText et_shren;
    @ViewInject(R.id.et_shtel)
    private EditText et_shtel;
    @ViewInject(R.id.lt_time)
    private LinearLayout linear_time;
    @ViewInject(R.id.et_fhaddr)
    private EditText et_fhaddr;
    @ViewInject(R.id.et_fhren)
    private EditText et_fhren;
    @ViewInject(R.id.et_fhtel)
    private EditText et_fhtel;
    @ViewInject(R.id.et_city)
    private EditText et_city;
    @ViewInject(R.id.et_time)
    private TextView et_time;
    @ViewInject(R.id.et_zliang)
    private EditText et_zliang;

    /**
     * The three amount views below are filled only from the detail response; offline and online
     * payment read the total back from tv_zongmoney's text.
     */
    @ViewInject(R.id.tv_kuaidipaymoney)
    private TextView tv_paymoney;

    @ViewInject(R.id.tv_kuaidizhekou)
    private TextView tv_zhekou;
    @ViewInject(R.id.tv_kuaidizongmoney)
    private TextView tv_zongmoney;

    @ViewInject(R.id.submit)
    private TextView submit;

    @ViewInject(R.id.submit3)
    private TextView submit3;
    @ViewInject(R.id.submit2)
    private TextView submit2;
    @ViewInject(R.id.lt_wplxing)
    private LinearLayout lt_wplxing;

    /**
     * Detail response, null until getDetail succeeds; online payment reads the order number and
     * type from it.
     */
    TchengServiceResultBean bean;//详情

    /**
     * Start value for the time picker. initView replaces it with the current time, so this literal
     * only matters before onCreate runs initView.
     */
    private String initStartDateTime = "2015-1-1 12:00"; // 初始化开始时间
    /**
     * Pattern for initStartDateTime; for example, a current time of 9:05 am on 3 March of some
     * year formats as that year followed by "-03-03 09:05".
     */
    String timeFormitStr = "yyyy-MM-dd HH:mm";//时间格式化

    /**
     * Goods type id sent as goodsType on save; set from the detail response or from a dialog pick,
     * while the validation checks only the shown name.
     */
    private String lxUid = "";//物品类型id
    /**
     * Order status from the intent; the code tests it against "0" to "4".
     */
    private String state = "";//订单状态
    /**
     * Empty for a new order; when non-empty it is sent as serviceUid so the server acts on the
     * existing order.
     */
    private String uid = "";//发送快递id
    /**
     * True for states "1", "2" and "3": the form is locked and the submit button means offline
     * payment rather than save.
     */
    private boolean isover=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tongchengkuaidi_activity);
        setTitleWithBack("同城快递");
        initView();
        // Only an existing order carries a uid, so this branch sets up the view or pay layout, and
        // the else branch leaves a blank create form.
        if (getIntent().hasExtra("uid")) {
            uid = getIntent().getStringExtra("uid");
            state = getIntent().getStringExtra("state");
            if (!state.equals("0")) {//显示底部按钮
                linear_bottom.setVisibility(View.VISIBLE);
            }
            // State "1" turns the bar into three payment buttons: submit for offline, submit2 for
            // balance and submit3 for online, each routed to onpayClick.
            if(state.equals("1")){//显示线下支付
                submit.setText("线下支付");
                submit2.setText("余额支付");
                submit3.setText("在线支付");
                submit2.setVisibility(View.VISIBLE);
                submit3.setVisibility(View.VISIBLE);
                isover=true;
            }else if(state.equals("2")||state.equals("3")){//隐藏底部
                submit.setVisibility(View.GONE);
                submit2.setVisibility(View.GONE);
                submit3.setVisibility(View.GONE);
                isover=true;
            }

            // States "1" to "3" lock every input; state "3" also hides submit again, which the
            // state "2"/"3" branch above has already done.
            if(isover){
                if(state.equals("3")){//隐藏底部
                    submit.setVisibility(View.GONE);
                }
                //不可编辑
                textDisable();

            }else {
                // State "4" locks the form and turns submit into a delete button, which
                // onSubmitClick handles through its state "4" branch.
                if(state.equals("4")){
                    submit.setText("删除");
                    textDisable();
                    submit.setVisibility(View.VISIBLE);
                }

                // State "0" keeps the fields editable and relabels submit, so onSubmitClick
                // validates and re-saves with the existing serviceUid.
                if(state.equals("0")){
                    //显示
                    submit.setText("修改");
                    submit.setVisibility(View.VISIBLE);
                }

            }

            // Runs for every existing order regardless of state, so the fields are filled even
            // when they are locked.
            getDetail();

        } else {
            linear_bottom.setVisibility(View.GONE);
        }
    }

    /**
     * Locks the form so the stored order cannot be changed. Disabled views do not fire click
     * events, which also stops the time picker bound to lt_time and et_time.
     */
    public void textDisable() {
        linear_time.setEnabled(false);

        et_time.setEnabled(false);
        et_city.setEnabled(false);
        et_fhaddr.setEnabled(false);
        et_fhren.setEnabled(false);
        et_fhtel.setEnabled(false);
        et_shaddr.setEnabled(false);
        et_shren.setEnabled(false);
        et_shtel.setEnabled(false);
        // The xUtils @Event binding opens the goods type dialog on clicks of these two views;
        // setting an empty listener replaces it, so a click no longer fetches types.
        et_wplxing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // Must come after setOnClickListener, because Android marks a view clickable again when a
        // listener is set.
        et_wplxing.setClickable(false);
        lt_wplxing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        lt_wplxing.setClickable(false);

        et_wpname.setEnabled(false);
        et_jge.setEnabled(false);
        et_zliang.setEnabled(false);


    }

    private void initView() {
        // Pre-fills the city with the value stored under "city" so a new order need not type it;
        // getDetail later overwrites it for an existing order.
        et_city.setText(SharePreferenceUtil.getSharedStringData(mcontext, "city"));
        // Gives the time picker the current time as its starting value instead of the fixed
        // literal.
        initStartDateTime = new SimpleDateFormat(timeFormitStr).format(new Date());
    }

    private void getDetail() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        params.put("serviceUid", uid);
        // Posts access_id and serviceUid to the detail endpoint; the loading indicator shown next
        // is cleared in successEnd.
        BaseRequestParams request = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/getHomeServiceDetail",mcontext, params);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(request, new BaseRequestCallBack() {


            @Override
            public void successEnd(String result) {
                Log.e("detail",result);
                onLoadComplete();
                // Every field below assumes getResult() is present in the parsed response.
                bean = Tools.getInstance().getGson().fromJson(result, TchengServiceResultBean.class);
                et_time.setText(bean.getResult().getServiceTime());
                et_city.setText(bean.getResult().getCityName());
                et_fhaddr.setText(bean.getResult().getAddressFrom());
                et_fhren.setText(bean.getResult().getContactFrom());
                et_fhtel.setText(bean.getResult().getTelephoneFrom());
                et_shaddr.setText(bean.getResult().getAddressTo());
                et_shren.setText(bean.getResult().getContactTo());
                et_shtel.setText(bean.getResult().getTelephoneTo());


                et_wplxing.setText(bean.getResult().getGoodsTypeName());
                // Keeping the id lets a state "0" re-save send the same goods type without the
                // user reopening the type dialog.
                lxUid = bean.getResult().getGoodsType();

                et_wpname.setText(bean.getResult().getGoodsName());
                et_jge.setText(bean.getResult().getWorth());
                et_zliang.setText(bean.getResult().getWeight());

                tv_paymoney.setText(bean.getResult().getDeliveryFee());
                // Concatenating with "" makes the amount a String whatever its type, so setText
                // shows it as text rather than taking an int as a resource id.
                tv_zhekou.setText(bean.getResult().getDiscountAmount()+"");
                tv_zongmoney.setText(bean.getResult().getMemberPayAmount());

                // The QR code is only fetched for state "3"; its path from the response is
                // appended to the image base URL.
                if(state.equals("3")){
                    Picasso.with(getApplicationContext()).load(Utils.BaseImgUrl+bean.getResult().getQrcodeMember()).into(iv_erweima);
                }
                }

        });
    }

    //选择时间
    @Event(type = View.OnClickListener.class, value = {
            R.id.lt_time, R.id.et_time})
    private void onTimeSubmitClick(View view) {
        // The picker starts at initStartDateTime and writes the chosen time straight into et_time,
        // which the submit validation then reads.
        DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(TongChengKuaiDiActivity.this, initStartDateTime);
        dateTimePicKDialog.dateTimePicKDialog(et_time);
    }

    //选择类型
    @Event(type = View.OnClickListener.class, value = {
            R.id.lt_wplxing, R.id.et_wplxing})
    private void onTypeSubmitClick(View view) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Fetches the goods type list with an empty parameter map each time the type field is
        // clicked, so the list is never cached.
        BaseRequestParams request = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/getGoodsType",mcontext, params);
        onLoading();
        XHttpUtils.getInstance().doHttpPost(request, new BaseRequestCallBack() {

            @Override
            public void successEnd(String result) {
                onLoadComplete();
                GoodsTypeListBean bean = Tools.getInstance().getGson().fromJson(result, GoodsTypeListBean.class);
                // A null or empty list shows no dialog, leaving the current type unchanged.
                if (bean.getResult() != null && bean.getResult().size() > 0) {
                    final List<DiaItem> diaList = new ArrayList<DiaItem>();
                    for (int i = 0; i <bean.getResult().size() ; i++) {
                        DiaItem diaItem = new DiaItem();
                        diaItem.setDiaName(bean.getResult().get(i).getName());
                        diaItem.setDiaId(bean.getResult().get(i).getUid());
                        diaList.add(diaItem);
                    }
                    WinDia.showCommenDialog2(mcontext, "选择物品类型", diaList, new WinDia.OnListDiaClick() {
                        @Override
                        public void onItemClick(int pos) {
                            et_wplxing.setText(diaList.get(pos).getDiaName());
                            // Stores the chosen id alongside the shown name; pos indexes diaList,
                            // which has the same order as the server list.
                            lxUid =diaList.get(pos).getDiaId();
                            Log.e("onItemClick","--pos---"+pos);
                        }
                    });
                }

            }
        });
    }
//提交 其他状态 就是支付

    private void onpayClick(int type) {
        // Online payment hands the order number, the order type as "shopName" and the shown total
        // to ChoosPayTypeActivity, then closes this screen.
        if(type==1){//在线支付
            Intent intent = new Intent(mcontext, ChoosPayTypeActivity.class);
            intent.putExtra("orderSn", bean.getResult().getOrderSn());
            intent.putExtra("shopName", bean.getResult().getType());
            intent.putExtra("orderAmount", tv_zongmoney.getText().toString());
            startActivity(intent);
            finish();
        }else if(type==0){//线下支付

            // Offline payment posts the displayed total, so the amount sent is whatever getDetail
            // put into tv_zongmoney.
            RequestParams params = new RequestParams(Utils.BaseUrl + "api/member/homeService/payOffLine");
            params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
            params.addBodyParameter("serviceUid", uid);
            params.addBodyParameter("totalAmount", tv_zongmoney.getText().toString());

            XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                @Override
                public void successEnd(String result) {
                    WinToast.toast(Utils.context, "成功");
                    finish();
                }
            });

        }else if(type==2){//余额支付


            // Balance payment sends only access_id and serviceUid, and the server's reply message
            // is shown as the toast.
            RequestParams params = new RequestParams(Utils.BaseUrl + "api/member/homeService/payByBalance");
            params.addBodyParameter("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
            params.addBodyParameter("serviceUid", uid);
            XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                @Override
                public void successEnd(String result) {
                    MessageBean bean = Tools.getInstance().getGson().fromJson(result, MessageBean.class);
                    WinToast.toast(Utils.context, bean.getResult());
                    finish();
                }
            });

        }
    }

    //余额支付
    @Event(type = View.OnClickListener.class, value = {R.id.submit2})
    private void onsubmit2Click(View view) {
        onpayClick(2);

    }

//在线支付
    @Event(type = View.OnClickListener.class, value = {R.id.submit3})
    private void onsubmit3Click(View view) {
        onpayClick(1);

    }
//线下支付 底下 提交 （线下支付，删除，本身就修改）
    @Event(type = View.OnClickListener.class, value = {R.id.submit})
    private void onSubmitClick(View view) {
        // In a locked state only the "线下支付" label leads to payment; any other label in a locked
        // state reaches the validation and save below.
        if(isover){
            if(submit.getText().toString().equals("线下支付")){
                onpayClick(0);
                return;
            }

        }else if(state.equals("4")){
                // State "4" asks for confirmation first; the left-click callback sends the delete
                // request, and the right-click callback does nothing.
                WinDia.showCommenDialog(mcontext, "提示", "是否删除", null, "删除", "取消", new WinDia.OnCommonDiaClick() {
                    @Override
                    public void onleftClick() {
                        //删除
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
                            params.put("serviceUid", uid);
                        BaseRequestParams request = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/deleteHomeService",mcontext, params);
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
                },false);
                return;
        }


        // Each check trims its field and stops at the first empty one with a toast, so the user
        // fixes fields in form order.
        if (!Utils.isStrCanUse(et_time.getText().toString().trim())) {
            WinToast.toast(mcontext, "请选择时间");
            return;
        }
        if (!Utils.isStrCanUse(et_city.getText().toString().trim())) {
            WinToast.toast(mcontext, "请输入城市");
            return;
        }
        if (!Utils.isStrCanUse(et_fhaddr.getText().toString().trim())) {
            WinToast.toast(mcontext, "请输入发货地址");
            return;
        }
        if (!Utils.isStrCanUse(et_fhren.getText().toString().trim())) {
            WinToast.toast(mcontext, "请输入发货人");
            return;
        }
        if (!Utils.isStrCanUse(et_fhtel.getText().toString().trim())) {
            WinToast.toast(mcontext, "请输入发货电话");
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
        if (!Utils.isStrCanUse(et_wplxing.getText().toString().trim())) {
            WinToast.toast(mcontext, "请选择物品类型");
            return;
        }
        if (!Utils.isStrCanUse(et_wpname.getText().toString().trim())) {
            WinToast.toast(mcontext, "请输入物品名称");
            return;
        }

        if (!Utils.isStrCanUse(et_jge.getText().toString().trim())) {
            WinToast.toast(mcontext, "请输入价值");
            return;
        }
        if (!Utils.isStrCanUse(et_zliang.getText().toString().trim())) {
            WinToast.toast(mcontext, "请输入重量");
            return;
        }


        Map<String, Object> params = new HashMap<String, Object>();
        params.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        // Including serviceUid only when uid is non-empty makes the same endpoint update an
        // existing order or create a new one.
        if (Utils.isStrCanUse(uid)) {
            params.put("serviceUid", uid);
        }
        params.put("serviceTime", et_time.getText().toString().trim());
        params.put("cityName", et_city.getText().toString().trim());
        params.put("addressFrom", et_fhaddr.getText().toString().trim());
        params.put("telephoneFrom", et_fhtel.getText().toString().trim());
        params.put("contactFrom", et_fhren.getText().toString().trim());
        params.put("addressTo", et_shaddr.getText().toString().trim());
        params.put("telephoneTo", et_shtel.getText().toString().trim());
        params.put("contactTo", et_shren.getText().toString().trim());

        // The goods type is sent as the stored id, not the name shown in et_wplxing.
        params.put("goodsType", lxUid);
        params.put("goodsName", et_wpname.getText().toString().trim());
        params.put("worth", et_jge.getText().toString().trim());
        params.put("weight", et_zliang.getText().toString().trim());


        // On success the screen closes; onError only passes through to the base callback.
        BaseRequestParams request = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/saveHomeDelivery",mcontext, params);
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
