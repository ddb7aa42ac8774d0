/*
 * Collects a help-me-handle order and hands it to payment. On creation it posts type "5" to
 * getHelpMeInfo; the reply stores the bean and code, shows the deposit as the total, and refills
 * the paired goods-type lists for the picker. The user picks an address through request code 100,
 * a time through TimeSelector and a type through TypeSelector, and types a service fee.
 * handlePrice sets the total to that fee plus getYajinD, or to the deposit alone when the fee is
 * empty. submit checks the fields in a fixed order, posts to saveHelpMeMake, and opens
 * ChoosPayTypeActivity with the server's order number and fee.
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
 * 帮我办
 */
public class BWBActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_common_back;
    private TextView tv_sh_address;
    private TextView tv_sh_choose;
    private TextView tv_sh_date;
    private TextView tv_sp_category;
    private EditText et_remark;
    private EditText et_fw_fy;
    private TextView tv_jine;
    private TextView tv_submit;
    /**
     * Null until the fee reply arrives; handlePrice returns at once while it is null.
     */
    private GetHelpMeInfoBean getHelpMeInfoBean;
    /**
     * typeId is set only from a picker choice; code is copied from the fee reply and echoed by
     * submit.
     */
    private String typeId,code;
    private String shAddressId;//所选收货地址Id
    /**
     * Index-aligned with typeNameList, so the picker's chosen index selects the uid here.
     */
    private List<GetHelpMeInfoBean.TypeList> typeLists=new ArrayList<>();
    private List<String> typeNameList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bwb);
        iv_common_back = (ImageView) findViewById(R.id.iv_common_back);
        tv_sh_address = (TextView) findViewById(R.id.tv_sh_address);//收货地址 不可编辑
        tv_sh_choose = (TextView) findViewById(R.id.tv_sh_choose);//点击选择收货地址
        tv_sh_date = (TextView) findViewById(R.id.tv_sh_date);//点击选择服务时间
        tv_sp_category = (TextView) findViewById(R.id.tv_sp_category);//点击选择商品类型
        et_remark = (EditText) findViewById(R.id.et_remark);//输入你的其他要求
        et_fw_fy = (EditText) findViewById(R.id.et_fw_fy);//输入服务费用
        tv_jine = (TextView) findViewById(R.id.tv_jine);//显示金额
        tv_submit = (TextView) findViewById(R.id.tv_submit);//提交按钮
        iv_common_back.setOnClickListener(this);
        tv_sh_choose.setOnClickListener(this);
        tv_sh_date.setOnClickListener(this);
        tv_sp_category.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        // Asynchronous; a fee typed before the reply is priced once the reply arrives.
        getHelpMeInfo();

        // Every change reprices; clearing the field resets the total to the deposit alone.
        et_fw_fy.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                handlePrice();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_common_back://关闭本页
                finish();
                break;
            case R.id.tv_sh_choose://选择收货地址
                Intent intent1 = new Intent(this, MyAddressActivity.class);
                intent1.putExtra("isselectaddr", true);
                startActivityForResult(intent1, 100);
                break;
            case R.id.tv_sh_date://选择服务时间（此字段必填）
                datePickerPopupWindow(tv_sh_date);
                break;
            case R.id.tv_sp_category://选择商品类型
                pickType();
                break;
            case R.id.tv_submit://提交
                submit();
                break;
        }
    }


    //选择时间popupwin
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
        timeSelector.setMode(TimeSelector.MODE.YMDHM);
        timeSelector.show(TextUtils.isEmpty(time) ? TimeSelector.format(Calendar.getInstance().getTime(), "yyyy-MM-dd HH:mm") : time);
    }

    //获取商品类型
    public void pickType() {
        TypeSelector pickerView = new TypeSelector(this, new TypeSelector.ResultHandler() {
            @Override
            public void handle(int index, String content) {
                tv_sp_category.setText(content);
                // Works because both lists were filled in the same order from getTypeList.
                typeId = typeLists.get(index).getUid();
            }
        });
        pickerView.setData(typeNameList);
        pickerView.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 updates the address; a cancelled pick returns 0 and changes nothing.
        if (resultCode == 1) {
            switch (requestCode) {
                case 100://我的地址
                    shAddressId = data.getStringExtra("addressuid");
                    tv_sh_address.setText(data.getStringExtra("address"));
                    break;
            }
        }
    }

    //获取跑腿相关信息
    private void getHelpMeInfo(){
        Map<String, String> params = new HashMap<>();
        // "5" selects this service's fee terms, where BPDActivity sends "4".
        params.put("type", "5");
        params.put("longitude", Utils.getLon(mcontext));//经度
        params.put("latitude",Utils.getLat(mcontext));//纬度
        BaseRequestParams baseRequestParams = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/getHelpMeInfo", this, params);
        XHttpUtils.getInstance().doHttpPost(baseRequestParams, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                GetHelpMeInfoBean getHelpMeInfoBean = Tools.getInstance().getGson().fromJson(result, GetHelpMeInfoBean.class);
                // Stored before the handlePrice call below so that its null guard lets the
                // calculation through.
                BWBActivity.this.getHelpMeInfoBean=getHelpMeInfoBean;
                code=getHelpMeInfoBean.getResult().getCode();
                // Shows getYajin as the server sent it, while handlePrice later shows getYajinD
                // formatted to two decimals.
                tv_jine.setText(getHelpMeInfoBean.getResult().getYajin());//默认金额是押金
                // Skipped when the field is empty, so the raw deposit text set just above stays on
                // screen.
                if (!TextUtils.isEmpty(et_fw_fy.getText().toString())) {
                    handlePrice();//服务费用已在收费标准返回前输入时,此时计算
                }

                //商品类型
                if (getHelpMeInfoBean.getResult().getTypeList()!=null){
                    // Cleared together and refilled in the same order to keep the indexes matched;
                    // a null getTypeList keeps the previous lists.
                    typeNameList.clear();
                    typeLists.clear();
                    typeLists.addAll(getHelpMeInfoBean.getResult().getTypeList());
                    for (int i=0;i<getHelpMeInfoBean.getResult().getTypeList().size();i++){
                        typeNameList.add(getHelpMeInfoBean.getResult().getTypeList().get(i).getName());
                    }
                }
            }
        });
    }

    //计算金额
    private void handlePrice() {
        //收费标准尚未加载
        if (getHelpMeInfoBean == null)
            return;
        if (!TextUtils.isEmpty(et_fw_fy.getText().toString())){
            try {
                // Example: a fee of "12.5" with getYajinD 20 shows 32.50. Partial input such as
                // "." fails to parse and leaves the previous total on screen.
                tv_jine.setText(String.format("%.2f",Double.parseDouble(et_fw_fy.getText().toString())+getHelpMeInfoBean.getResult().getYajinD()));
            } catch (NumberFormatException e) {//未输完的数字(如".")不计算
            }
        }else {//default value
            // An empty fee falls back to the deposit alone, e.g. 20.00.
            tv_jine.setText(String.format("%.2f",getHelpMeInfoBean.getResult().getYajinD()));
        }
    }

    //提交
    public void submit() {
        // Checks stop at the first empty field and toast that view's hint; the remark is not
        // checked, so content may be sent empty.
        if (TextUtils.isEmpty(shAddressId)) {
            WinToast.toast(this, tv_sh_address.getHint().toString());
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
        if (TextUtils.isEmpty(et_fw_fy.getText().toString())) {
            WinToast.toast(this, et_fw_fy.getHint().toString());
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("access_id", access_id);
        params.put("serviceTime", tv_sh_date.getText().toString());//服务时间
        params.put("goodsType", typeId);//商品类型uid
        params.put("addressUidFrom", shAddressId);//收货地址
        params.put("content", et_remark.getText().toString());//备注
        params.put("code", code);//帮我办的code
        // The typed text is posted as is, not the parsed value used for the total.
        params.put("serviceFee", et_fw_fy.getText().toString());//服务费用
        BaseRequestParams baseRequestParams = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/saveHelpMeMake", this, params);
        XHttpUtils.getInstance().doHttpPost(baseRequestParams, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                SaveHelpMeSendBean saveHelpMeSendBean = Tools.getInstance().getGson().fromJson(result, SaveHelpMeSendBean.class);
                Intent payIntent=new Intent(mcontext,ChoosPayTypeActivity.class);
                // The order number and fee come from the save reply; the total shown on screen is
                // not passed on.
                payIntent.putExtra("orderSn",saveHelpMeSendBean.getResult().getOrderSn());
                payIntent.putExtra("shopName","帮我办");
                payIntent.putExtra("orderAmount",saveHelpMeSendBean.getResult().getFee());
                startActivity(payIntent);
            }
        });

    }
}
