/*
 * Builds a send-for-me delivery order from a pickup address, a drop-off address, a service time, a
 * goods category, a name, a weight and a remark, then posts it and opens ChoosPayTypeActivity with
 * the returned order number and fee. On creation it requests the fee rules, which fill the fee
 * description, the category list and the code sent with the order. The distance is requested only
 * after both addresses have been picked in MyAddressActivity. handlePrice recomputes the shown
 * amount when the weight is edited, when the rules arrive and when the distance arrives, so it
 * must cope with either one still missing. The address ids, typeId, code, distance and
 * getHelpMeInfoBean are shared across these asynchronous callbacks.
 */
package com.lormetor.feige.center.sm;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.R;
import com.lormetor.feige.bean.GetHelpMeDistanceBean;
import com.lormetor.feige.bean.GetHelpMeInfoBean;
import com.lormetor.feige.bean.SaveHelpMeSendBean;
import com.lormetor.feige.center.address.MyAddressActivity;
import com.lormetor.feige.center.order.ChoosPayTypeActivity;
import com.lormetor.ui.WinToast;
import com.lormetor.utils.TimeSelector;
import com.lormetor.utils.Tools;
import com.lormetor.utils.TypeSelector;
import com.lormetor.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帮我送
 */
public class BWSActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_common_back;//返回
    private TextView tv_sh_address,//上货地址
            tv_sh_choose,//上货选择
            tv_shouh_address,//收货地址
            tv_shouh_choose,//收货选择
            tv_sh_date,//预约上货时间
            tv_sp_category,//商品类别
            tv_sfbz,//收费标准
            tv_jine,//金额
            tv_submit;//提交
    private EditText et_sp_name,//商品名称
            et_sp_weight,//商品重量
            et_ps_distance,//配送距离
            et_remark;//备注
    /**
     * Distance returned by the server, rounded up to a whole unit. It stays 0 until both addresses
     * are chosen, so until then the price charges only the starting distance fee.
     */
    private double distance;//配送距离
    /**
     * Fee rules response; null until getHelpMeInfo succeeds, and handlePrice does nothing while it
     * is null.
     */
    private GetHelpMeInfoBean getHelpMeInfoBean;
    private String shAddressId;//发货地址id
    private String shouhAddressId;//收货地址id
    private String typeId;//商品类别id
    /**
     * Code taken from the fee-rules response and sent back unchanged in submit; it is still null
     * if the order is submitted before that response arrives.
     */
    private String code;
    /**
     * typeLists and typeNameList are filled in the same loop, so index i in the name list shown by
     * pickType maps to the uid at index i here.
     */
    private List<GetHelpMeInfoBean.TypeList> typeLists = new ArrayList<>();//商品类别
    private List<String> typeNameList = new ArrayList<>();//商品类别名称
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bws);
        iv_common_back = (ImageView) findViewById(R.id.iv_common_back);
        tv_sh_address = (TextView) findViewById(R.id.tv_sh_address);
        tv_sh_choose = (TextView) findViewById(R.id.tv_sh_choose);
        tv_shouh_address = (TextView) findViewById(R.id.tv_shouh_address);
        tv_shouh_choose = (TextView) findViewById(R.id.tv_shouh_choose);
        tv_sh_date = (TextView) findViewById(R.id.tv_sh_date);
        tv_sp_category = (TextView) findViewById(R.id.tv_sp_category);
        et_sp_name = (EditText) findViewById(R.id.et_sp_name);
        et_sp_weight = (EditText) findViewById(R.id.et_sp_weight);
        et_ps_distance = (EditText) findViewById(R.id.et_ps_distance);
        et_remark = (EditText) findViewById(R.id.et_remark);
        tv_sfbz = (TextView) findViewById(R.id.tv_sfbz);
        tv_jine = (TextView) findViewById(R.id.tv_jine);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

        iv_common_back.setOnClickListener(this);
        tv_sh_choose.setOnClickListener(this);
        tv_shouh_choose.setOnClickListener(this);
        tv_sh_date.setOnClickListener(this);
        tv_sp_category.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        // Seven "--" placeholders fill the fee description's format arguments until the real rules
        // load.
        tv_sfbz.setText(getString(R.string.help_description, "--", "--", "--", "--", "--", "--", "--"));

        // The request is asynchronous, so the weight listener added below can fire before the
        // rules exist; handlePrice guards against that.
        getHelpMeInfo();
        et_sp_weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Recalculates on every edit, including partial input, which handlePrice rejects
                // when it cannot be parsed.
                handlePrice();
            }
        });
    }
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.iv_common_back:
                finish();
                break;
            case R.id.tv_sh_choose://上货选择
                intent = new Intent(BWSActivity.this, MyAddressActivity.class);
                intent.putExtra("isselectaddr", true);
                // Request code 100 tells onActivityResult to fill the pickup address; 200 below
                // fills the drop-off address.
                startActivityForResult(intent, 100);
                break;
            case R.id.tv_sh_date://预约上货时间
                this.datePickerPopupWindow(tv_sh_date);
                break;
            case R.id.tv_shouh_choose://收货选择
                intent = new Intent(BWSActivity.this, MyAddressActivity.class);
                intent.putExtra("isselectaddr", true);
                startActivityForResult(intent, 200);
                break;
            case R.id.tv_sp_category:
                pickType();
                break;
            case R.id.tv_submit:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the picker at the field's current text, or at the current time formatted "yyyy-MM-dd
     * HH:mm" when the field is empty; the chosen string is written back and later sent as
     * serviceTime.
     */
    public void datePickerPopupWindow(final TextView textView) {
        String text = textView.getText().toString();
        TimeSelector timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                textView.setText(time);
            }
        });
        timeSelector.setIsLoop(true);
        timeSelector.setNextBtTip("确定");
        timeSelector.setMode(TimeSelector.MODE.YMDHM);
        timeSelector.show(TextUtils.isEmpty(text) ? TimeSelector.format(Calendar.getInstance().getTime(), "yyyy-MM-dd HH:mm") : text);
    }
    /**
     * Shows the category names; if the rules have not loaded yet, the list is empty. The selected
     * index is used to read the uid from typeLists.
     */
    public void pickType() {
        TypeSelector typeSelector = new TypeSelector(this, new TypeSelector.ResultHandler() {
            @Override
            public void handle(int index, String type) {
                tv_sp_category.setText(type);
                // typeId is set only here, together with the category text, so the non-empty text
                // check in submit also implies that typeId was set.
                typeId = typeLists.get(index).getUid();
            }
        });
        typeSelector.setData(typeNameList);
        typeSelector.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 is accepted; any other result leaves the address fields and ids as
        // they were. With code 1, data is read without a null check.
        if (resultCode == 1) {
            if (requestCode == 100) {
                shAddressId = data.getStringExtra("addressuid");
                tv_sh_address.setText(data.getStringExtra("address"));
                setDistance();
            } else if (requestCode == 200) {
                shouhAddressId = data.getStringExtra("addressuid");
                tv_shouh_address.setText(data.getStringExtra("address"));
                setDistance();
            }
        }
    }

    /**
     * 获取上货和收货地址距离
     */
    private void setDistance() {
        // Both ids are needed, so the first pick only records its id. Changing either address
        // later sends the request again.
        if (TextUtils.isEmpty(shAddressId) || TextUtils.isEmpty(shouhAddressId)) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("addressUidFrom", shAddressId);
        map.put("addressUidTo", shouhAddressId);
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/getHelpMeDistance", this, map);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String json) {
                GetHelpMeDistanceBean getHelpMeDistanceBean = Tools.getInstance().getGson().fromJson(json, GetHelpMeDistanceBean.class);
                // The field shows the server's display string, while the price uses the numeric
                // value; for example, 3.2 is rounded up to 4.
                et_ps_distance.setText(getHelpMeDistanceBean.getResult().getDistance());

                //获取实际距离
                distance = Math.ceil(getHelpMeDistanceBean.getResult().getDistanceDouble());
                handlePrice();
            }
        });
    }

    /**
     * 获取收费标准
     */
    private void getHelpMeInfo() {
        Map<String, String> map = new HashMap<>();
        // Rules are requested with type "1" and the device's current longitude and latitude.
        map.put("type", "1");
        map.put("longitude", Utils.getLon(mcontext));
        map.put("latitude", Utils.getLat(mcontext));
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/getHelpMeInfo", this, map);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
                    @Override
                    public void successEnd(String json) {
                        GetHelpMeInfoBean getHelpMeSendInfoBean = Tools.getInstance().getGson().fromJson(json, GetHelpMeInfoBean.class);
                        tv_sfbz.setText(getString(R.string.help_description,
                                getHelpMeSendInfoBean.getResult().getQibuFea(),
                                getHelpMeSendInfoBean.getResult().getQibuJuli(),
                                getHelpMeSendInfoBean.getResult().getChaoJuli(),
                                getHelpMeSendInfoBean.getResult().getChaoFea(),
                                getHelpMeSendInfoBean.getResult().getQibuWeight(),
                                getHelpMeSendInfoBean.getResult().getChaoWeight(),
                                getHelpMeSendInfoBean.getResult().getChaoWeightFea()));
                        code = getHelpMeSendInfoBean.getResult().getCode();
                        // The amount starts at the starting fee; handlePrice below replaces it if
                        // a weight has already been entered.
                        tv_jine.setText(getHelpMeSendInfoBean.getResult().getQibuFea());
                        getHelpMeInfoBean = getHelpMeSendInfoBean;
                        handlePrice();//重量已在收费标准返回前输入时,此时计算

                        // Both lists are cleared before refilling, so a repeated load replaces the
                        // categories instead of duplicating them.
                        if (getHelpMeInfoBean.getResult().getTypeList() != null) {
                            typeNameList.clear();
                            typeLists.clear();
                            typeLists.addAll(getHelpMeInfoBean.getResult().getTypeList());
                            for (int i = 0; i < getHelpMeInfoBean.getResult().getTypeList().size(); i++) {
                                typeNameList.add(getHelpMeInfoBean.getResult().getTypeList().get(i).getName());
                            }
                        }
                    }
                }
        );
    }

    /**
     * 处理价格
     */
    private void handlePrice() {
        // Amount = distance fee + weight fee. Nothing changes while the weight is empty, the rules
        // are missing or the text is not a number, so the last shown amount remains.
        if (TextUtils.isEmpty(et_sp_weight.getText().toString())) {
            return;
        }
        //收费标准尚未加载
        if (getHelpMeInfoBean == null) {
            return;
        }
        double weight;
        try {
            weight = Double.parseDouble(et_sp_weight.getText().toString());
        } catch (NumberFormatException e) {//未输完的数字(如".")不计算
            return;
        }
        double weightFee = 0;
        // The extra weight above the starting weight is charged per started step. For example,
        // with a starting weight of 5, a step of 2 and a step fee of 3, a weight of 8 gives
        // ceil(3/2) = 2 steps, so the fee is 6. A weight at or below 5 gives 0.
        if (weight > getHelpMeInfoBean.getResult().getQibuWeightD()) {
            double num = Math.ceil((weight - getHelpMeInfoBean.getResult().getQibuWeightD()) / getHelpMeInfoBean.getResult().getChaoWeightD());
            weightFee = num * getHelpMeInfoBean.getResult().getChaoWeightFeaD();// 超重部分的费用
        }
        double distanceFee = getHelpMeInfoBean.getResult().getQibuFeaD();//起步距离的起步价格
        // The distance fee always includes the starting fee; each started step beyond the starting
        // distance adds a step fee. For example, with a starting fee of 10, a starting distance of
        // 3, a step of 1 and a step fee of 2, a distance of 5 gives 10 + ceil(2/1)*2 = 14.
        // Together with the weight example, the total is 20.00.
        if (distance > getHelpMeInfoBean.getResult().getQibuJuliD()) {
            distanceFee = getHelpMeInfoBean.getResult().getQibuFeaD() + Math.ceil((distance - getHelpMeInfoBean.getResult().getQibuJuliD()) / getHelpMeInfoBean.getResult().getChaoJuliD()) * getHelpMeInfoBean.getResult().getChaoFeaD();
        }

        double money = distanceFee + weightFee;//所有费用
        // Formatted to two decimals using the default locale.
        tv_jine.setText(String.format("%.2f", money));
    }


    /**
     * 提交
     */
    public void submit() {

        // Fields are checked in screen order, and the first missing one shows its own hint as a
        // toast. The remark is optional.
        if (TextUtils.isEmpty(shAddressId)) {
            WinToast.toast(this, tv_sh_address.getHint().toString());
            return;
        }

        if (TextUtils.isEmpty(shouhAddressId)) {
            WinToast.toast(this, tv_shouh_address.getHint().toString());
            return;
        }

        if (TextUtils.isEmpty(tv_sh_date.getText().toString())) {
            WinToast.toast(this, tv_sh_date.getHint().toString());
            return;
        }

        if (TextUtils.isEmpty(tv_sp_category.getText().toString())) {
            WinToast.toast(this, tv_sp_category.getHint().toString());
            return;
        }

        if (TextUtils.isEmpty(et_sp_name.getText().toString())) {
            WinToast.toast(this, et_sp_name.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(et_sp_weight.getText().toString())) {
            WinToast.toast(this, et_sp_weight.getHint().toString());
            return;
        }
        // The weight is sent as raw text and the locally computed amount is not sent; the server
        // computes the fee itself.
        Map<String, String> params = new HashMap<>();
        params.put("access_id", access_id);
        params.put("serviceTime", tv_sh_date.getText().toString());
        params.put("goodsType", typeId);
        params.put("goodsName", et_sp_name.getText().toString());
        params.put("weight", et_sp_weight.getText().toString());
        params.put("addressUidFrom", shAddressId);
        params.put("addressUidTo", shouhAddressId);
        params.put("remarks", et_remark.getText().toString());
        params.put("code", code);
        BaseRequestParams paramsDo = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/saveHelpMeSend", this, params);
        XHttpUtils.getInstance().doHttpPost(paramsDo, new BaseRequestCallBack() {
            @Override
            public void successEnd(String json) {

                // The response is parsed without checking for an error status; getResult() is
                // assumed to be present.
                SaveHelpMeSendBean saveHelpMeSendBean = Tools.getInstance().getGson().fromJson(json, SaveHelpMeSendBean.class);
                Intent intent = new Intent(mcontext, ChoosPayTypeActivity.class);
                // 订单编号
                intent.putExtra("orderSn", saveHelpMeSendBean.getResult().getOrderSn());
                intent.putExtra("shopName", "帮我送");
                // 订单金额
                intent.putExtra("orderAmount", saveHelpMeSendBean.getResult().getFee());
                startActivity(intent);
            }
        });
    }


}
