/*
 * A form to add a new address, or to edit one passed in as the listdata extra. onCreate checks for
 * a stored access_id, picks edit or add mode and sets up the clear buttons. The selected area
 * comes back from AddrSearchActivity. Submitting checks each field in turn, then posts everything
 * to saveAddress and closes the screen when the request succeeds. Edit mode is marked only by
 * listdata being non-null, and that sets whether an addressUid is sent.
 */
package com.lormetor.feige.center.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.AddrSearchActivity;
import com.lormetor.feige.R;
import com.lormetor.feige.bean.MyaddrlistBean;
import com.lormetor.feige.login.LoginActivity;
import com.lormetor.ui.WinToast;
import com.lormetor.utils.LLog;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 添加收获地址
 */
public class AddAddressActivity extends BaseActivity {

    @ViewInject(R.id.tv_addaddress)
    private TextView tv_addaddress;
    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.ll_name_clear)
    private LinearLayout ll_name_clear;
    @ViewInject(R.id.et_sjhao)
    private EditText et_sjhao;
    @ViewInject(R.id.ll_phone_clear)
    private LinearLayout ll_phone_clear;
    @ViewInject(R.id.cb_xsheng)
    private CheckBox cb_xsheng;
    @ViewInject(R.id.cb_nshi)
    private CheckBox cb_nshi;
    @ViewInject(R.id.tv_select)
    private TextView tv_select;
    @ViewInject(R.id.et_xxdzhi)
    private EditText et_xxdzhi;
    @ViewInject(R.id.ll_address_clear)
    private LinearLayout ll_address_clear;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_delete)
    private TextView tv_delete;

    /**
     * Null means add mode. In edit mode its uid is sent as addressUid.
     */
    MyaddrlistBean.AddrResult listdata = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myaddresslist_activity_add);

        if (Utils.isStrCanUse(SharePreferenceUtil.getSharedStringData(mcontext, "access_id"))) {
            // The presence of the listdata extra alone selects edit mode, the delete button and
            // the prefilled fields.
            if (getIntent().hasExtra("listdata")){
                listdata=(MyaddrlistBean.AddrResult)getIntent().getSerializableExtra("listdata");
                setTitleWithBack("编辑地址");
                tv_address.setText("编辑地址");
                tv_delete.setVisibility(View.VISIBLE);
                initView();
            }else{
                setTitleWithBack("新增地址");
                tv_address.setText("新增地址");
                tv_delete.setVisibility(View.GONE);
            }

        } else {
            // Without a usable access_id the screen closes and LoginActivity opens with CLEAR_TOP.
            // onCreate keeps running, so the watchers below are still attached.
            finish();
            Intent intent = new Intent();
            intent.setClass(mcontext, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }


        // Each of the three watchers shows its field's clear button while the field has text and
        // hides it once the field is empty.
        et_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    ll_name_clear.setVisibility(View.GONE);
                } else {
                    ll_name_clear.setVisibility(View.VISIBLE);
                }
            }
        });

        et_sjhao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    ll_phone_clear.setVisibility(View.GONE);
                } else {
                    ll_phone_clear.setVisibility(View.VISIBLE);
                }
            }
        });

        et_xxdzhi.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s)) {
                    ll_address_clear.setVisibility(View.GONE);
                } else {
                    ll_address_clear.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Copies the edited address into the form.
     */
    private void initView() {
        if (listdata==null){
            return;
        }
        et_name.setText(listdata.getContact());
        et_sjhao.setText(listdata.getTelephone());
        tv_select.setText(listdata.getAddress());
        et_xxdzhi.setText(listdata.getAddrDetail());
        // A sex of "1" checks cb_xsheng; any other value checks cb_nshi.
        if (listdata.getSex().equals("1")){
            cb_xsheng.setChecked(true);
            cb_nshi.setChecked(false);
        }else {
            cb_xsheng.setChecked(false);
            cb_nshi.setChecked(true);
        }
    }


    @Event(value = R.id.tv_select, type = View.OnClickListener.class)
    private void onselectClick(View view) {
        // Request code 1 is the one onActivityResult checks for.
        Intent intent=new Intent(mcontext,AddrSearchActivity.class);
        startActivityForResult(intent,1);
    }


    @Event(value = R.id.cb_xsheng, type = View.OnClickListener.class)
    private void onxShengClick(View view) {
        // By this point the click has already toggled cb_xsheng, and cb_nshi is set to the
        // opposite so one box stays checked.
        if (cb_xsheng.isChecked()) {
            cb_nshi.setChecked(false);
        } else {
            cb_nshi.setChecked(true);
        }
    }

    @Event(value = R.id.cb_nshi, type = View.OnClickListener.class)
    private void onnshiClick(View view) {
        // This tests cb_xsheng rather than cb_nshi. If exactly one box was checked before the
        // click, exactly one stays checked after it.
        if (cb_xsheng.isChecked()) {
            cb_xsheng.setChecked(false);
        } else {
            cb_xsheng.setChecked(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("------------","onActiviyResultonActivityResult");

        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 1. Any other result leaves the chosen
        // address as it was.
        if (requestCode ==1 && resultCode == 1) {
                tv_select.setText(data.getStringExtra("address"));
        }
    }

    /**
     * matches() requires the whole string to fit one alternative. The first alternative accepts 11
     * digits starting 13 to 19, such as 13800000000.
     */
    public static boolean isPhoneNumberValid(String phoneNumber) {
        boolean isValid = false;
        // The other alternatives accept landlines that start with 0, with an optional hyphen after
        // the area code and an optional extension of 1 to 4 digits. Examples are 010-12345678 and
        // 0571-1234567-12.
        String expression =
                "((^1[3-9][0-9]{9}$)|(^0[1,2]{1}\\d{1}-?\\d{8}$)|(^0[3-9]{1}\\d{2}-?\\d{7,8}$)|(^0[1,2]{1}\\d{1}-?\\d{8}-(\\d{1,4})$)|(^0[3-9]{1}\\d{2}-?\\d{7,8}-(\\d{1,4})$))";
        // The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(phoneNumber);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    @Event(value = R.id.tv_addaddress, type = View.OnClickListener.class)
    private void onQdingClick(View view) {
        LLog.v("fwefdweededededed");

        // Checks run in order: name, detail, selected address, phone present, phone format. The
        // first failure shows a toast and returns before any request is made.
        if (!Utils.isStrCanUse(et_name.getText().toString().trim())) {
            Toast.makeText(mcontext, "请输入您的姓名", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Utils.isStrCanUse(et_xxdzhi.getText().toString().trim())) {
            Toast.makeText(mcontext, "请输入详细地址", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!Utils.isStrCanUse(tv_select.getText().toString().trim())) {
            Toast.makeText(mcontext, "请选择地址", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!Utils.isStrCanUse(et_sjhao.getText().toString().trim())) {
            Toast.makeText(mcontext, "请输入您的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        // The trimmed value is checked here, and that same trimmed value is sent.
        if (!isPhoneNumberValid(et_sjhao.getText().toString().trim())) {
            Toast.makeText(mcontext, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        onLoading();

        Map<String, String> paramsRoot = new HashMap<String, String>();
        paramsRoot.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        // addressUid is added only in edit mode.
        if (listdata!=null){
            paramsRoot.put("addressUid", listdata.getUid());
        }
        paramsRoot.put("contact", et_name.getText().toString().trim());
        // sex is "2" when cb_nshi is checked and "1" otherwise, including when neither box is
        // checked.
        if (cb_nshi.isChecked()){
            paramsRoot.put("sex", "2");
        }else  {
            paramsRoot.put("sex", "1");
        }


        paramsRoot.put("telephone", et_sjhao.getText().toString().trim());
        paramsRoot.put("address", tv_select.getText().toString().trim());
        paramsRoot.put("addrDetail", et_xxdzhi.getText().toString().trim());
        // The coordinates come from Utils, not from the address chosen in AddrSearchActivity.
        paramsRoot.put("longitude", Utils.getLon(mcontext));
        paramsRoot.put("latitude", Utils.getLat(mcontext));

        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/address/saveAddress", mcontext, paramsRoot);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                // On success the loading state ends, a toast shows and the screen closes, leaving
                // the caller to show the result.
                onLoadComplete();
                WinToast.toast(Utils.context, "成功");
                finish();
            }
        });

    }

}
