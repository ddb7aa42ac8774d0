/*
 * Collects a queue-service order and hands it to payment. On creation it posts type "4" to
 * getHelpMeInfo; the reply fills the fee-standard text, stores code and the bean, shows the
 * deposit as the total, and refills the paired goods-type lists the picker reads. The address
 * comes back from MyAddressActivity through request code 100, the service time from TimeSelector,
 * the goods type from TypeSelector, and the queue time is typed in. handlePrice reprices whenever
 * the queue time changes or the fee terms arrive, and waits until the bean is stored. submit
 * checks the fields in a fixed order, posts them to saveHelpMeQueue, and opens
 * ChoosPayTypeActivity with the returned order number and fee.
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
 * 帮排队
 */
public class BPDActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_common_back;
    private TextView tv_sh_address;
    private TextView tv_sh_choose;
    private TextView tv_sh_date;
    private TextView tv_sp_category;
    private EditText et_pd_time;
    private EditText et_sp_weight;
    private EditText et_remark;
    private TextView tv_sfbz;
    private TextView tv_jine;
    private TextView tv_submit;
    /**
     * Null until the getHelpMeInfo reply is stored; handlePrice treats null as fee terms not
     * loaded yet.
     */
    private GetHelpMeInfoBean getHelpMeInfoBean;
    /**
     * typeId is set only when a picker row is chosen; code comes from the fee reply and is sent
     * back unchanged by submit.
     */
    private String typeId,code;
    /**
     * Set only from the address screen's result; submit will not post while it is empty.
     */
    private String shAddressId;//所选收货地址Id
    /**
     * Kept parallel to typeNameList: entry i there is the name of entry i here, so the picker's
     * index maps straight to a uid.
     */
    private List<GetHelpMeInfoBean.TypeList> typeLists=new ArrayList<>();
    private List<String> typeNameList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bpd);
        iv_common_back = (ImageView) findViewById(R.id.iv_common_back);
        tv_sh_address = (TextView) findViewById(R.id.tv_sh_address);//收货地址 不可编辑
        tv_sh_choose = (TextView) findViewById(R.id.tv_sh_choose);//点击选择收货地址
        tv_sh_date = (TextView) findViewById(R.id.tv_sh_date);//点击选择服务时间
        tv_sp_category = (TextView) findViewById(R.id.tv_sp_category);//点击选择商品类型
        et_pd_time = (EditText) findViewById(R.id.et_pd_time);//输入排队时间
        et_sp_weight = (EditText) findViewById(R.id.et_sp_weight);//显示排队费用
        et_remark = (EditText) findViewById(R.id.et_remark);//输入你的其他要求
        tv_sfbz = (TextView) findViewById(R.id.tv_sfbz);//收费标准
        tv_jine = (TextView) findViewById(R.id.tv_jine);//显示金额
        tv_submit = (TextView) findViewById(R.id.tv_submit);//提交按钮
        iv_common_back.setOnClickListener(this);
        tv_sh_choose.setOnClickListener(this);
        tv_sh_date.setOnClickListener(this);
        tv_sp_category.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        // The four dashes fill the format slots of the fee-standard string until the real terms
        // arrive.
        tv_sfbz.setText(getString(R.string.help_pd,"--","--","--","--"));
        // The request is asynchronous, so the watcher added below can fire first; handlePrice's
        // null check covers that case.
        getHelpMeInfo();

        // Every edit reprices, but clearing the field leaves the last amounts on screen, because
        // handlePrice skips empty text.
        et_pd_time.addTextChangedListener(new TextWatcher() {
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
                // Request code 100 must match the case handled in onActivityResult.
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
        // Opens on the view's current text, or on now formatted as yyyy-MM-dd HH:mm when nothing
        // has been picked yet.
        timeSelector.show(TextUtils.isEmpty(time) ? TimeSelector.format(Calendar.getInstance().getTime(), "yyyy-MM-dd HH:mm") : time);
    }

    //获取商品类型
    public void pickType() {
        TypeSelector pickerView = new TypeSelector(this, new TypeSelector.ResultHandler() {
            @Override
            public void handle(int index, String content) {
                tv_sp_category.setText(content);
                // index is a position in typeNameList; both lists are filled in the same loop
                // order, so it points at the matching uid.
                typeId = typeLists.get(index).getUid();
            }
        });
        pickerView.setData(typeNameList);
        pickerView.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 is handled; a back press returns RESULT_CANCELED (0), which leaves
        // the current address untouched.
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
        // "4" selects this service's fee terms; BWBActivity asks for "5".
        params.put("type", "4");
        params.put("longitude", Utils.getLon(mcontext));//经度
        params.put("latitude",Utils.getLat(mcontext));//纬度
        BaseRequestParams baseRequestParams = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/getHelpMeInfo", this, params);
        XHttpUtils.getInstance().doHttpPost(baseRequestParams, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                GetHelpMeInfoBean getHelpMeInfoBean = Tools.getInstance().getGson().fromJson(result, GetHelpMeInfoBean.class);

                // Format slots are filled in this order: getQibuFea, getQibuJuli, getChaoJuli,
                // getChaoFea.
                tv_sfbz.setText(getString(R.string.help_pd,getHelpMeInfoBean.getResult().getQibuFea(),getHelpMeInfoBean.getResult().getQibuJuli(),
                        getHelpMeInfoBean.getResult().getChaoJuli(),getHelpMeInfoBean.getResult().getChaoFea()));
                code=getHelpMeInfoBean.getResult().getCode();
                // Until a queue time is priced, the total is just getYajinD shown to two decimals.
                tv_jine.setText(String.format("%.2f",getHelpMeInfoBean.getResult().getYajinD()));//默认金额是押金
                // Must be stored before handlePrice runs, or its null check would return at once.
                BPDActivity.this.getHelpMeInfoBean=getHelpMeInfoBean;
                handlePrice();//排队时长已在收费标准返回前输入时,此时计算

                //商品类型
                if (getHelpMeInfoBean.getResult().getTypeList()!=null){
                    // Both lists are cleared and refilled together so the indexes stay aligned;
                    // when getTypeList is null, the old lists are kept.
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
       //monery为最终算出来的价格
        if (!TextUtils.isEmpty(et_pd_time.getText().toString())){
            // Start from the base fee. Example with qibuFeaD 10, qibuJuliD 30, chaoJuliD 15,
            // chaoFeaD 5 and yajinD 20: an input of 50 gives an excess of 20, ceil(20 / 15) = 2, a
            // fee of 10 + 2 × 5 = 20 and a total of 40.00.
            double monery = getHelpMeInfoBean.getResult().getQibuFeaD();
            //如果花的时间比起步距离要大,则按起步距离,超出距离来计算超出金额
            double queueTime;
            try {
                queueTime=Double.parseDouble(et_pd_time.getText().toString());
            } catch (NumberFormatException e) {//未输完的数字(如".")不计算
                return;
            }
            // The test is strictly greater, so a time equal to getQibuJuliD (30 in the example)
            // costs only the base fee of 10.
            if (queueTime > getHelpMeInfoBean.getResult().getQibuJuliD()) {
                // Each started block of getChaoJuliD units costs getChaoFeaD; ceil rounds a
                // partial block up to a whole one.
                monery += getHelpMeInfoBean.getResult().getChaoFeaD() *
                        Math.ceil((queueTime - getHelpMeInfoBean.getResult().getQibuJuliD()) / getHelpMeInfoBean.getResult().getChaoJuliD());
            }
            // et_sp_weight shows the queue fee alone; tv_jine adds the deposit to it.
            et_sp_weight.setText(String.format("%.2f",monery));
            tv_jine.setText(String.format("%.2f",monery+getHelpMeInfoBean.getResult().getYajinD()));
        }
    }

    //提交
    public void submit() {
        // Checks run in this order and stop at the first empty field, showing that view's hint as
        // the toast; here the remark is required too.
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
        if (TextUtils.isEmpty(et_pd_time.getText().toString())) {
            WinToast.toast(this, et_pd_time.getHint().toString());
            return;
        }
        if (TextUtils.isEmpty(et_remark.getText().toString())) {
            WinToast.toast(this, et_remark.getHint().toString());
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("access_id", access_id);
        params.put("serviceTime", tv_sh_date.getText().toString());//服务时间
        params.put("goodsType", typeId);//商品类型uid
        params.put("addressUidFrom", shAddressId);//收货地址
        params.put("content", et_remark.getText().toString());//备注
        params.put("code", code);//帮排队的code
        // Sends the raw typed text, not the parsed number used for pricing.
        params.put("time", et_pd_time.getText().toString());//排队时间
        BaseRequestParams baseRequestParams = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/saveHelpMeQueue", this, params);
        XHttpUtils.getInstance().doHttpPost(baseRequestParams, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                SaveHelpMeSendBean saveHelpMeSendBean = Tools.getInstance().getGson().fromJson(result, SaveHelpMeSendBean.class);
                Intent payIntent=new Intent(mcontext,ChoosPayTypeActivity.class);
                // The payment screen gets the order number and the fee from the server reply, not
                // the amount computed on screen.
                payIntent.putExtra("orderSn",saveHelpMeSendBean.getResult().getOrderSn());
                payIntent.putExtra("shopName","帮排队");
                payIntent.putExtra("orderAmount",saveHelpMeSendBean.getResult().getFee());
                startActivity(payIntent);
            }
        });
    }
}
