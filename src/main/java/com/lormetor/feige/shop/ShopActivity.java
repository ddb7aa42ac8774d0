/*
 * Shows one shop's page with three tabs, each backed by a fragment that is created on first use
 * and then kept in one container, where hiding and showing switch between them. The launching
 * Intent supplies shopUid, shopName and distance. shopUid and distance are public so fragments can
 * read them from the host (ShopFragment2 reads shopUid). A checkbox posts a collect request for
 * the shop. onCreate shows tab 1, then checks for a stored access_id and, if there is none,
 * finishes and opens the login screen.
 */
package com.lormetor.feige.shop;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormetor.base.BaseFragmentActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.R;
import com.lormetor.feige.bean.OnlyResultStrBean;
import com.lormetor.feige.login.LoginActivity;
import com.lormetor.ui.WinToast;
import com.lormetor.utils.LLog;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ShopActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Public so fragments can read it from the host activity. onCreate overwrites the empty
     * default with the Intent extra, which is null if the launcher did not supply it.
     */
    public String shopUid = "";
    private String shopName = "";
    public String distance = "";
    @ViewInject(R.id.top1)
    RelativeLayout top1;
    @ViewInject(R.id.tv_top1)
    TextView tv_top1;
    @ViewInject(R.id.line1)
    LinearLayout line1;

    @ViewInject(R.id.top2)
    RelativeLayout top2;
    @ViewInject(R.id.tv_top2)
    TextView tv_top2;
    @ViewInject(R.id.line2)
    LinearLayout line2;
    @ViewInject(R.id.top3)
    RelativeLayout top3;
    @ViewInject(R.id.tv_top3)
    TextView tv_top3;
    @ViewInject(R.id.line3)
    LinearLayout line3;
    @ViewInject(R.id.ttv)
    TextView ttv;
    /**
     * Each fragment stays null until its tab is first shown. From then on switchFragment reuses
     * the same instance instead of adding another.
     */
    ShopFragment1 shopFragment1;
    ShopFragment2 shopFragment2;
    ShopFragment3 shopFragment3;
    private FragmentManager fm;
    @ViewInject(R.id.cb_scang)
    CheckBox cb_scang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_activity);
        // The extras are read before switchFragment(1), so shopUid is already set when the first
        // fragment's view is created and the fragment reads it.
        shopUid = getIntent().getStringExtra("shopUid");
        shopName = getIntent().getStringExtra("shopName");
        distance = getIntent().getStringExtra("distance");
        ttv.setText(shopName);
        setTitleWithBack(shopName);
        fm = this.getSupportFragmentManager();
        top1.setOnClickListener(this);
        top2.setOnClickListener(this);
        top3.setOnClickListener(this);
        // Tab 1 is committed before the login check, so its transaction is already queued even
        // when the activity finishes just below.
        switchFragment(1);
        // Not logged in: close this page and go to login
        if (!Utils.isStrCanUse(SharePreferenceUtil.getSharedStringData(ShopActivity.this, "access_id"))) {
            finish();
            Intent it = new Intent();
            it.setClass(ShopActivity.this, LoginActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(it);
        }
    }

    @Event(type = View.OnClickListener.class, value = R.id.cb_scang)
    private void onCollectShopClick(View view) {
        // The checked state is only logged. The request below is the same whichever state the
        // checkbox is in.
        if (cb_scang.isChecked()) {
            LLog.v("dsaaaaaaaaaaaaaa");
        } else {
            LLog.v("dsaaafffffffffffffffffaaaaa");
        }
        Map<String, Object> params = new HashMap<>();
        params.put("access_id", SharePreferenceUtil.getSharedStringData(ShopActivity.this, "access_id"));
        params.put("shopUid", shopUid);
        // Sends the stored access_id and this shop's uid. The server reply decides the outcome.
        BaseRequestParams requestParams = new BaseRequestParams(Utils.BaseUrl + "api/member/collect/collectShop", ShopActivity.this, params);
        XHttpUtils.getInstance().doHttpPost(requestParams, new BaseRequestCallBack() {

            @Override
            public void successEnd(String result) {
                // Only the msg field of the reply is used, and it is shown as a toast.
                OnlyResultStrBean bean = Tools.getInstance().getGson().fromJson(result, OnlyResultStrBean.class);
                WinToast.toast(Utils.context, bean.getMsg());
            }

        });
    }

    /**
     * Expects id 1, 2 or 3. Any other id hides every fragment and shows none, but still commits.
     * For example, the first switchFragment(2) hides fragment 1 and adds a new fragment 2, while a
     * later switchFragment(2) only shows the existing one.
     */
    public void switchFragment(int id) {
        FragmentTransaction ft = fm.beginTransaction();
        // Hiding all the existing fragments first leaves at most one visible after the commit.
        hideFragments(ft);
        switch (id) {
            case 1:
                if (shopFragment1 != null) {
                    ft.show(shopFragment1);
                } else {
                    shopFragment1 = new ShopFragment1();
                    ft.add(R.id.fragment_contiainer, shopFragment1);
                }
                break;
            case 2:
                if (shopFragment2 != null) {
                    ft.show(shopFragment2);
                } else {
                    shopFragment2 = new ShopFragment2();
                    ft.add(R.id.fragment_contiainer, shopFragment2);
                }
                break;
            case 3:
                if (shopFragment3 != null) {
                    ft.show(shopFragment3);
                } else {
                    shopFragment3 = new ShopFragment3();
                    ft.add(R.id.fragment_contiainer, shopFragment3);
                }
                break;
        }
        // commit schedules the transaction rather than running it at once, so the hide, show and
        // add steps take effect together afterwards.
        ft.commit();
    }


    public void hideFragments(FragmentTransaction ft) {
        // The null checks skip fragments not yet created, because there is nothing to hide for
        // them.
        if (shopFragment1 != null) {
            ft.hide(shopFragment1);
        }
        if (shopFragment2 != null) {
            ft.hide(shopFragment2);
        }
        if (shopFragment3 != null) {
            ft.hide(shopFragment3);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab case colours its own label #22BF44 and the other two #3F3F3F, shows only its
        // own underline and then switches fragments. INVISIBLE rather than GONE keeps each
        // underline's space, so the header does not shift.
        switch (v.getId()) {
            case R.id.top1:
                tv_top1.setTextColor(Color.parseColor("#22BF44"));
                tv_top2.setTextColor(Color.parseColor("#3F3F3F"));
                tv_top3.setTextColor(Color.parseColor("#3F3F3F"));
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.INVISIBLE);
                line3.setVisibility(View.INVISIBLE);
                switchFragment(1);
                break;
            case R.id.top2:
                tv_top2.setTextColor(Color.parseColor("#22BF44"));
                tv_top1.setTextColor(Color.parseColor("#3F3F3F"));
                tv_top3.setTextColor(Color.parseColor("#3F3F3F"));
                line2.setVisibility(View.VISIBLE);
                line1.setVisibility(View.INVISIBLE);
                line3.setVisibility(View.INVISIBLE);
                switchFragment(2);
                break;
            case R.id.top3:
                tv_top3.setTextColor(Color.parseColor("#22BF44"));
                tv_top1.setTextColor(Color.parseColor("#3F3F3F"));
                tv_top2.setTextColor(Color.parseColor("#3F3F3F"));
                line3.setVisibility(View.VISIBLE);
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.INVISIBLE);
                switchFragment(3);
                break;

            default:
                break;
        }
    }
}
