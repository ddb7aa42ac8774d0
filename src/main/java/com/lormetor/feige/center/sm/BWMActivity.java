/*
 * Runs the "help me buy" order screen: it loads the pricing rules and goods categories, lets the
 * user pick a pickup address, a delivery address, a time and a category, and prices the order as
 * they type. Picking both addresses fetches a server distance. The distance and the typed weight
 * feed handlePrice, which writes the delivery fee to tv_jine and then calls total to add the goods
 * price. Shared state is the loaded rules bean, the rounded distance and the two parallel type
 * lists. submit checks each required field, posts the order, and opens the payment screen with the
 * returned order number and fee.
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
import java.util.Locale;
import java.util.Map;

/**
 * 帮我买
 */
public class BWMActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_common_back;

    private TextView tv_sh_address;
    private TextView tv_sh_choose;
    private TextView tv_shouh_address;
    private TextView tv_shouh_choose;
    private TextView tv_sh_date;
    private TextView tv_sp_category;
    private EditText et_sp_name;
    private EditText et_sp_weight;
    private EditText et_ps_distance;
    private EditText et_price;
    private EditText et_description;
    private TextView tv_sfbz;
    private TextView tv_jine;
    private TextView tv_dj_value;
    private TextView tv_zj_value;
    private TextView tv_submit;
    /**
     * Address uids come back from the address picker: this one for request code 100, the next for
     * request code 200.
     */
    private String shAddressId;
    private String shouhAddressId;
    /**
     * Code from the pricing-info response, sent back unchanged with the order.
     */
    private String code;
    /**
     * Stays null until the pricing-info request succeeds; handlePrice does nothing while it is
     * null.
     */
    private GetHelpMeInfoBean getHelpMeInfoBean;
    /**
     * Distance rounded up to a whole unit. It stays 0 until both addresses are known, so any
     * earlier fee only counts the starting distance.
     */
    private double distance;
    /**
     * Kept in step with typeNameList: index i of the names shown in the picker is entry i here,
     * and pickType looks up the uid by that index.
     */
    private List<GetHelpMeInfoBean.TypeList> typeLists = new ArrayList<>();
    private List<String> typeNameList = new ArrayList<>();
    /**
     * Null until a category is picked from the selector.
     */
    private String typeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bwm);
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
        et_price = (EditText) findViewById(R.id.et_price);
        et_description = (EditText) findViewById(R.id.et_description);
        tv_sfbz = (TextView) findViewById(R.id.tv_sfbz);
        tv_jine = (TextView) findViewById(R.id.tv_jine);
        tv_dj_value = (TextView) findViewById(R.id.tv_dj_value);
        tv_zj_value = (TextView) findViewById(R.id.tv_zj_value);
        tv_submit = (TextView) findViewById(R.id.tv_submit);

        iv_common_back.setOnClickListener(this);
        tv_sh_choose.setOnClickListener(this);
        tv_shouh_choose.setOnClickListener(this);
        tv_sh_date.setOnClickListener(this);
        tv_sp_category.setOnClickListener(this);
        tv_submit.setOnClickListener(this);

        // Fills all seven slots of the fee description with "--" until the real rules arrive.
        tv_sfbz.setText(getString(R.string.help_description, "--", "--", "--", "--", "--", "--", "--"));
        // The request is asynchronous, so the user may type a weight before it returns; the
        // success handler calls handlePrice again for that case.
        getHelpMeInfo();

        // Any weight edit recomputes the delivery fee, which in turn refreshes the total.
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

        et_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A cleared price shows as "0.00", so total still adds a number.
                if (TextUtils.isEmpty(s)) {
                    tv_dj_value.setText("0.00");
                } else {
                    tv_dj_value.setText(et_price.getText().toString());
                }
                total();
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
                // Both address buttons open the same picker; only the request code (100 or 200)
                // tells onActivityResult which address to fill.
                Intent intent = new Intent(this, MyAddressActivity.class);
                intent.putExtra("isselectaddr", true);
                startActivityForResult(intent, 100);
                break;
            case R.id.tv_shouh_choose:
                Intent intent2 = new Intent(this, MyAddressActivity.class);
                intent2.putExtra("isselectaddr", true);
                startActivityForResult(intent2, 200);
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
     * Opens a year-month-day-hour-minute picker seeded with the field's current text, or with the
     * current time as "yyyy-MM-dd HH:mm" when empty, and writes the chosen text back into the
     * field.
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
        timeSelector.setMode(TimeSelector.MODE.YMDHM);
        timeSelector.show(TextUtils.isEmpty(time) ? TimeSelector.format(Calendar.getInstance().getTime(), "yyyy-MM-dd HH:mm") : time);
    }

    /**
     * The selector returns the index into typeNameList, which maps to the same index in typeLists
     * to get the category uid.
     */
    public void pickType(){
        TypeSelector typeSelector = new TypeSelector(this, new TypeSelector.ResultHandler() {
            @Override
            public void handle(int position, String content) {
                tv_sp_category.setText(content);
                typeId = typeLists.get(position).getUid();
            }
        });
        typeSelector.setData(typeNameList);
        typeSelector.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 from the address picker is handled; any other result leaves the
        // addresses unchanged.
        if (resultCode == 1) {
            if (requestCode == 100) {
                shAddressId = data.getStringExtra("addressuid");
                tv_sh_address.setText(data.getStringExtra("address"));
                // Called after each pick, so the request goes out once the second address is set
                // and again whenever either one changes.
                setDistance();

            } else if (requestCode == 200) {
                shouhAddressId = data.getStringExtra("addressuid");
                tv_shouh_address.setText(data.getStringExtra("address"));
                setDistance();
            }
        }
    }

    /**
     * The server's distance text is shown as is. The stored distance is the ceiling of the numeric
     * value, e.g. 3.2 becomes 4, so a partial unit is charged as a whole one.
     */
    private void setDistance() {
        if (!TextUtils.isEmpty(shAddressId) && !TextUtils.isEmpty(shouhAddressId)) {
            Map<String, String> parmas = new HashMap<>();
            parmas.put("addressUidFrom", shAddressId);
            parmas.put("addressUidTo", shouhAddressId);
            BaseRequestParams baseRequestParams = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/getHelpMeDistance", this, parmas);
            XHttpUtils.getInstance().doHttpPost(baseRequestParams, new BaseRequestCallBack() {
                @Override
                public void successEnd(String result) {
                    GetHelpMeDistanceBean getHelpMeDistanceBean = Tools.getInstance().getGson().fromJson(result, GetHelpMeDistanceBean.class);
                    et_ps_distance.setText(getHelpMeDistanceBean.getResult().getDistance());
                    distance=Math.ceil(getHelpMeDistanceBean.getResult().getDistanceDouble());
                    handlePrice();
                }
            });
        }

    }

    /**
     * Requests the pricing rules with type "3" and the device's stored longitude and latitude.
     */
    private void getHelpMeInfo() {
        Map<String, String> parmas = new HashMap<>();
        parmas.put("type", "3");
        parmas.put("longitude", Utils.getLon(mcontext));
        parmas.put("latitude", Utils.getLat(mcontext));
        BaseRequestParams baseRequestParams = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/getHelpMeInfo", this, parmas);
        XHttpUtils.getInstance().doHttpPost(baseRequestParams, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                GetHelpMeInfoBean getHelpMeInfoBean=Tools.getInstance().getGson().fromJson(result,GetHelpMeInfoBean.class);
                tv_sfbz.setText(getString(R.string.help_description,getHelpMeInfoBean.getResult().getQibuFea(),getHelpMeInfoBean.getResult().getQibuJuli(),getHelpMeInfoBean.getResult().getChaoJuli(),getHelpMeInfoBean.getResult().getChaoFea(),getHelpMeInfoBean.getResult().getQibuWeight(),getHelpMeInfoBean.getResult().getChaoWeight(),getHelpMeInfoBean.getResult().getChaoWeightFea()));

                code = getHelpMeInfoBean.getResult().getCode();
                BWMActivity.this.getHelpMeInfoBean=getHelpMeInfoBean;
                handlePrice();//重量已在收费标准返回前输入时,此时计算

                if (getHelpMeInfoBean.getResult().getTypeList()!=null){
                    // Both lists are cleared before refilling, so a repeat response replaces the
                    // categories instead of duplicating them.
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

    /**
     * Computes the delivery fee as a base fee plus distance and weight surcharges. Example with
     * base fee 10, base distance 3, distance step 1, fee 2 per distance step, base weight 5,
     * weight step 2, fee 3 per weight step, distance 6 and weight 8.5: the distance part is 10 +
     * ceil(3/1)*2 = 16, the weight part is ceil(3.5/2)*3 = 6, and tv_jine shows "22.00".
     */
    private void handlePrice(){
        // pricing rules are not loaded yet
        if (getHelpMeInfoBean == null) {
            return;
        }
        // Nothing is recalculated until a weight is entered, nor while it is a partial number such as ".".
        if (!TextUtils.isEmpty(et_sp_weight.getText().toString())){
            double weight;
            try {
                weight=Double.parseDouble(et_sp_weight.getText().toString());
            } catch (NumberFormatException e) {//未输完的数字(如".")不计算
                return;
            }
            double weightpri=0;
            // A weight at or below the base weight adds nothing; above it, every started step
            // counts in full.
            if (weight>getHelpMeInfoBean.getResult().getQibuWeightD()){
               double weightDouble=Math.ceil((weight-getHelpMeInfoBean.getResult().getQibuWeightD())/getHelpMeInfoBean.getResult().getChaoWeightD());
               weightpri=getHelpMeInfoBean.getResult().getChaoWeightFeaD()*weightDouble;
            }

            double qibupri=getHelpMeInfoBean.getResult().getQibuFeaD();
            // Within the base distance the fee is the base fee alone; past it, the base fee plus
            // each started distance step.
            double juliDouble=qibupri;
            if (distance> getHelpMeInfoBean.getResult().getQibuJuliD()){
                juliDouble=Math.ceil((distance- getHelpMeInfoBean.getResult().getQibuJuliD())/ getHelpMeInfoBean.getResult().getChaoJuliD());
                juliDouble=(getHelpMeInfoBean.getResult().getQibuFeaD())+juliDouble* getHelpMeInfoBean.getResult().getChaoFeaD();
            }

            // juliDouble is reused here to hold the full delivery fee, distance part plus weight
            // part.
            juliDouble=weightpri+juliDouble;
            // Written with a decimal point whatever the device's locale, as total() parses it back.
            tv_jine.setText(String.format(Locale.CHINA, "%.2f", juliDouble));

            total();

        }
    }

    /**
     * It reads the displayed text back: tv_jine must hold a parseable number whenever this runs,
     * and a partial price such as "." in tv_dj_value leaves the total as it was.
     */
    private void total() {
        double dj;
        try {
            dj=Double.parseDouble(tv_dj_value.getText().toString());
        } catch (NumberFormatException e) {//未输完的价格(如".")不计算
            return;
        }
        // Continuing the example, a price of 50 plus the delivery fee of 22.00 gives a total of
        // 72.00.
        double jine=Double.parseDouble(tv_jine.getText().toString());
        double zj=dj+jine;
        tv_zj_value.setText(String.format("%.2f", zj));
    }

    /**
     * The checks run in screen order and stop at the first gap, showing that field's hint as the
     * message. The category check reads the displayed text rather than typeId.
     */
    public void submit(){
        if (TextUtils.isEmpty(shAddressId)){
            WinToast.toast(this,tv_sh_address.getHint().toString());
            return;
        }

        if (TextUtils.isEmpty(shouhAddressId)){
            WinToast.toast(this,tv_shouh_address.getHint().toString());
            return;
        }

        if (TextUtils.isEmpty(tv_sh_date.getText().toString())){
            WinToast.toast(this,tv_sh_date.getHint().toString());
            return;
        }

        if (TextUtils.isEmpty(tv_sp_category.getText().toString())){
            WinToast.toast(this,tv_sp_category.getHint().toString());
            return;
        }

        if (TextUtils.isEmpty(et_sp_name.getText().toString())){
            WinToast.toast(this,et_sp_name.getHint().toString());
            return;
        }

        if (TextUtils.isEmpty(et_sp_weight.getText().toString())){
            WinToast.toast(this,et_sp_weight.getHint().toString());
            return;
        }

        if (TextUtils.isEmpty(et_price.getText().toString())){
            WinToast.toast(this,et_price.getHint().toString());
            return;
        }

        Map<String,String> params=new HashMap<>();
        // access_id is inherited from BaseActivity, not set in this screen.
        params.put("access_id",access_id);
        params.put("serviceTime",tv_sh_date.getText().toString());
        params.put("goodsType",typeId);
        params.put("goodsName",et_sp_name.getText().toString());
        params.put("weight",et_sp_weight.getText().toString());
        params.put("addressUidFrom",shAddressId);
        params.put("addressUidTo",shouhAddressId);
        params.put("remarks",et_description.getText().toString());
        params.put("code",code);
        // worth is the goods price the user entered, sent as typed text; the computed fee and
        // total are not sent.
        params.put("worth",et_price.getText().toString());

        BaseRequestParams baseRequestParams = new BaseRequestParams(Utils.BaseUrl + "api/member/homeService/saveHelpMeBuy", this, params);
        XHttpUtils.getInstance().doHttpPost(baseRequestParams, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                // The order number and the server's fee, not the locally computed total, are
                // passed to the payment screen. This screen is not finished and stays on the back
                // stack.
                SaveHelpMeSendBean saveHelpMeSendBean=Tools.getInstance().getGson().fromJson(result,SaveHelpMeSendBean.class);
                Intent intent=new Intent(mcontext, ChoosPayTypeActivity.class);
                intent.putExtra("orderSn",saveHelpMeSendBean.getResult().getOrderSn());
                intent.putExtra("shopName","帮我买");
                intent.putExtra("orderAmount",saveHelpMeSendBean.getResult().getFee());
                startActivity(intent);

            }
        });

    }


}
