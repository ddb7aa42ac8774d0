/*
 * Runs an order form for a pick-up service. On create it asks the server for pricing rules and
 * goods types. Picking both addresses, through MyAddressActivity, fetches their distance.
 * handlePrice recomputes the shown amount from the weight, the rules and the distance whenever any
 * of them arrives or changes; all three are kept in fields shared by the callbacks. submit checks
 * the inputs in screen order, posts the order, and opens ChoosPayTypeActivity with the order
 * number and the fee returned by the server.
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

public class BWQActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_common_back;
    private TextView tv_sh_address, tv_sh_choose, tv_shouh_address, tv_shouh_choose, tv_sh_date, tv_sp_category;
    private EditText et_sp_name, et_sp_weight, et_ps_distance, et_remark;
    private TextView tv_sfbz;//收费标准
    private TextView tv_jine;//金额
    private TextView tv_submit;//提交

    /**
     * Both IDs are set only in onActivityResult; setDistance sends no request until both are
     * non-empty.
     */
    private String shAddressId,//送货地址ID
            shouhAddressId;//收货地址ID
    private String typeId;//物品种类ID
    /**
     * Rounded up to a whole number in setDistance, so 5.2 becomes 6. It stays 0 until the distance
     * response arrives, so until then the price includes only the starting fee for distance.
     */
    private double distance;//两地距离
    /**
     * Taken from the pricing-rules response and sent back unchanged with the order in submit.
     */
    private String code;//params 的一个数据
    /**
     * Null until the rules response arrives; handlePrice returns early while it is null.
     */
    private GetHelpMeInfoBean getHelpMeInfoBean;//记录接口数据,用于判断价格计算使用
    /**
     * This list and typeNameList are filled in the same loop, so one index points to the same type
     * in both; pickType relies on this to map the selector's index to a uid.
     */
    private List<GetHelpMeInfoBean.TypeList> typeLists = new ArrayList<>();
    private List<String> typeNameList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bwq);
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
        // Fills all seven format arguments of the fee text with placeholders until the real rules
        // load.
        tv_sfbz.setText(getString(R.string.help_description, "--", "--", "--", "--", "--", "--", "--"));

        // Asynchronous: the user may type a weight before this returns, which is why handlePrice
        // checks for missing rules.
        getHelpMeInfo();


        // Recomputes the amount after every edit of the weight, including partial input that
        // handlePrice then ignores.
        et_sp_weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                handlePrice();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_common_back:
                finish();
                break;
            case R.id.tv_sh_choose:
                // Request codes 100 and 200 tell onActivityResult which of the two addresses the
                // chosen result fills.
                Intent addressIntent = new Intent(this, MyAddressActivity.class);
                addressIntent.putExtra("isselectaddr", true);
                startActivityForResult(addressIntent, 100);
                break;
            case R.id.tv_shouh_choose:
                Intent addressIntent2 = new Intent(this, MyAddressActivity.class);
                addressIntent2.putExtra("isselectaddr", true);
                startActivityForResult(addressIntent2, 200);
                break;
            case R.id.tv_sh_date:
                datePickerPopupWindow(tv_sh_date);
                break;
            case R.id.tv_sp_category:
                pickType();
                break;
            case R.id.tv_submit:
                submit();
                break;

        }
    }


    /**
     * Opens the selector at the time already shown, or at the current time formatted the same way
     * when empty, and writes the chosen value back into the given view.
     */
    public void datePickerPopupWindow(final TextView textView) {

        String time = textView.getText().toString();
        TimeSelector timeSelector = new TimeSelector(this, new TimeSelector.ResultHandler() {
            @Override
            public void handle(String time) {
                textView.setText(time);
            }
        });
        timeSelector.setIsLoop(true);
        timeSelector.setNextBtTip("确定");
        // Year, month, day, hour and minute, matching the "yyyy-MM-dd HH:mm" pattern used for the
        // default.
        timeSelector.setMode(TimeSelector.MODE.YMDHM);
        if (TextUtils.isEmpty(time))
            timeSelector.show(TimeSelector.format(Calendar.getInstance().getTime(), "yyyy-MM-dd HH:mm"));
        else
            timeSelector.show(time);
    }

    public void pickType() {

        TypeSelector typeSelector = new TypeSelector(this, new TypeSelector.ResultHandler() {
            @Override
            public void handle(int inx, String name) {
                tv_sp_category.setText(name);
                // typeId is left unset until a type is picked; submit checks only the category
                // text.
                typeId = typeLists.get(inx).getUid();
            }
        });
        typeSelector.setData(typeNameList);
        typeSelector.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 is accepted; any other code, including a cancel, leaves both
        // addresses unchanged.
        if (resultCode == 1) {

            if (requestCode == 100) {

                shAddressId = data.getStringExtra("addressuid");//地址ID
                tv_sh_address.setText(data.getStringExtra("address"));//地址
                // Does nothing until the other address has also been chosen.
                setDistance();
            } else if (requestCode == 200) {
                shouhAddressId = data.getStringExtra("addressuid");//地址ID
                tv_shouh_address.setText(data.getStringExtra("address"));//地址
                setDistance();
            }

        }
    }

    //获取两地距离
    private void setDistance() {
        if (TextUtils.isEmpty(shAddressId)) return;
        if (TextUtils.isEmpty(shouhAddressId)) return;
        Map<String, String> params = new HashMap<>();
        params.put("addressUidFrom", shAddressId);
        params.put("addressUidTo", shouhAddressId);
        BaseRequestParams baseRequestParams = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/getHelpMeDistance",
                this, params);
        XHttpUtils.getInstance().doHttpPost(baseRequestParams, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                GetHelpMeDistanceBean getHelpMeDistanceBean = Tools.getInstance().getGson().fromJson(result, GetHelpMeDistanceBean.class);
                // Shows the server's distance text, but pricing uses the numeric value rounded up
                // on the next line.
                et_ps_distance.setText(getHelpMeDistanceBean.getResult().getDistance());
                distance = Math.ceil(getHelpMeDistanceBean.getResult().getDistanceDouble());
                // Reprices with the new distance; it still returns early if no weight is entered
                // yet.
                handlePrice();
            }
        });
    }


    //获取帮我取信息
    private void getHelpMeInfo() {
        Map<String, String> params = new HashMap<>();
        // Selects which service's rules and goods types the server returns.
        params.put("type", "2");//帮我取
        params.put("longitude", Utils.getLon(mcontext));
        params.put("latitude", Utils.getLat(mcontext));
        BaseRequestParams baseRequestParams = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/getHelpMeInfo",
                this, params);
        XHttpUtils.getInstance().doHttpPost(baseRequestParams, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                GetHelpMeInfoBean getHelpMeInfoBean = Tools.getInstance().getGson().fromJson(result, GetHelpMeInfoBean.class);
                tv_sfbz.setText(getString(R.string.help_description,
                        getHelpMeInfoBean.getResult().getQibuFea(),
                        getHelpMeInfoBean.getResult().getQibuJuli(),
                        getHelpMeInfoBean.getResult().getChaoJuli(),
                        getHelpMeInfoBean.getResult().getChaoFea(),

                        getHelpMeInfoBean.getResult().getQibuWeight(),
                        getHelpMeInfoBean.getResult().getChaoWeight(),
                        getHelpMeInfoBean.getResult().getChaoWeightFea()));
                code = getHelpMeInfoBean.getResult().getCode();
                BWQActivity.this.getHelpMeInfoBean = getHelpMeInfoBean;
                // Shows the starting fee as the amount; the next call replaces it only when a
                // valid weight is already entered.
                tv_jine.setText(getHelpMeInfoBean.getResult().getQibuFea());
                handlePrice();//重量已在收费标准返回前输入时,此时计算
                if (getHelpMeInfoBean.getResult().getTypeList() != null) {
                    // Cleared before refilling so that a repeated response does not duplicate
                    // entries.
                    typeNameList.clear();
                    typeLists.clear();
                    typeLists.addAll(getHelpMeInfoBean.getResult().getTypeList());
                    for (int i = 0; i < getHelpMeInfoBean.getResult().getTypeList().size(); i++) {
                        typeNameList.add(getHelpMeInfoBean.getResult().getTypeList().get(i).getName());
                    }
                }
            }
        });
    }


    //价格计算
    private void handlePrice() {


        // No weight means no price change; the amount keeps its last value.
        if (TextUtils.isEmpty(et_sp_weight.getText().toString()))
            return;
        //收费标准尚未加载
        if (getHelpMeInfoBean == null)
            return;
        //重量计算
        double weight;
        try {
            weight = Double.parseDouble(et_sp_weight.getText().toString());
        } catch (NumberFormatException e) {//未输完的数字(如".")不计算
            return;
        }
        // Example: starting weight 5, extra step 2, step fee 3 and weight 8.5 give an excess of
        // 3.5, which is 1.75 steps, rounded up to 2, so the weight fee is 6. A weight at or below
        // the starting weight adds nothing.
        double weightPrice = 0;
        if (weight > getHelpMeInfoBean.getResult().getQibuWeightD()) {//超重
            weightPrice = Math.ceil((weight - getHelpMeInfoBean.getResult().getQibuWeightD()) /
                    getHelpMeInfoBean.getResult().getChaoWeightD())
                    * getHelpMeInfoBean.getResult().getChaoWeightFeaD();
        }
        //距离计算
        double distancePrice = getHelpMeInfoBean.getResult().getQibuFeaD();
        // Example: starting distance 3, step 1, step fee 2, starting fee 10 and distance 6 give 3
        // steps, so the distance fee is 10 + 6 = 16. With a weight fee of 6 the sum is 22, shown
        // as "22.00".
        if (distance > getHelpMeInfoBean.getResult().getQibuJuliD()) {//超出
            distancePrice += Math.ceil((distance - getHelpMeInfoBean.getResult().getQibuJuliD()) / getHelpMeInfoBean.getResult().getChaoJuliD())
                    * getHelpMeInfoBean.getResult().getChaoFeaD();
        }

        double sum = distancePrice + weightPrice;
        // Two decimal places, formatted in the device's default locale.
        tv_jine.setText(String.format("%.2f", sum));
    }

    public void submit() {


        // The checks run in screen order; the first empty field shows its own hint as a toast and
        // stops the submit.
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

        // The fields are sent as entered; remarks may be empty and the weight is sent as raw text.
        Map<String, String> params = new HashMap<>();
        // access_id comes from BaseActivity.
        params.put("access_id", access_id);
        params.put("serviceTime", tv_sh_date.getText().toString());
        params.put("goodsType", typeId);
        params.put("goodsName", et_sp_name.getText().toString());
        params.put("weight", et_sp_weight.getText().toString());
        params.put("addressUidFrom", shAddressId);
        params.put("addressUidTo", shouhAddressId);
        params.put("remarks", et_remark.getText().toString());
        // Returns the code received with the pricing rules.
        params.put("code", code);
        BaseRequestParams baseRequestParams =
                new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/saveHelpMeGet", this, params);
        XHttpUtils.getInstance().doHttpPost(baseRequestParams, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                SaveHelpMeSendBean saveHelpMeSendBean = Tools.getInstance().getGson().fromJson(result, SaveHelpMeSendBean.class);
                // The payment screen gets the fee returned by the server, not the amount computed
                // locally in tv_jine.
                Intent intent = new Intent(mcontext, ChoosPayTypeActivity.class);
                intent.putExtra("orderSn", saveHelpMeSendBean.getResult().getOrderSn());
                intent.putExtra("shopName", "帮我取");
                intent.putExtra("orderAmount", saveHelpMeSendBean.getResult().getFee());
                startActivity(intent);
            }
        });
    }
}
