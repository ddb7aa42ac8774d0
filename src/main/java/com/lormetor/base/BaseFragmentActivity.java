/*
 * Gives FragmentActivity screens the same helpers as BaseActivity: view injection and a HOMEBACK
 * finish receiver once the layout is set, a title bar with a back button, and a progress dialog
 * built on first use. It does not extend BaseActivity, so BaseRequestCallBack does not reach this
 * dialog; subclasses must call onLoadComplete themselves.
 */
package com.lormetor.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetor.feige.R;
import com.lormetor.ui.CustomProgress;

import org.xutils.x;

/**
 * xutils版本
 */

public class BaseFragmentActivity extends FragmentActivity {

    protected BroadcastReceiver bcrHomeBack;
    private CustomProgress progressDialog;
    /**
     * When false, a HOMEBACK broadcast leaves this screen open.
     */
    private boolean canHomefinish=true;

    public boolean isCanHomefinish() {
        return canHomefinish;
    }

    public void setCanHomefinish(boolean canHomefinish) {
        this.canHomefinish = canHomefinish;
    }

    /**
     * 布局设置完成后调用
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        x.view().inject(this); //注入view和事件
        // Registered here rather than in onCreate, so a screen that never sets a layout by
        // resource id has no receiver.
        bcrHomeBack = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(canHomefinish){
                    finish();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("HOMEBACK");
        registerReceiver(bcrHomeBack, filter);
    }
    /**
     * 设置当前页面title
     */

    public void setTitleWithBack(String title){
        //设置title
        if(findViewById(R.id.tv_common_title) != null){
            ((TextView) findViewById(R.id.tv_common_title)).setText(title);
        }
        //设置返回点击事件
        if(findViewById(R.id.iv_common_back) != null){
            // The back button is shown and wired only when the layout has one. Pressing it just
            // finishes this screen.
            ImageView iv_common_back=(ImageView) findViewById(R.id.iv_common_back);
            iv_common_back.setVisibility(View.VISIBLE);
            iv_common_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registerReceiver call in setContentView(int), which may not have run.
        if (bcrHomeBack != null) {
            unregisterReceiver(bcrHomeBack);
        }
    }
    /**
     * 页面数据请求完成调用
     */
    public void onLoadComplete() {
        changeDialogState(null, false);
    }

    /**
     * 带消息请求
     */

    public void onLoading(String str) {
        changeDialogState(str, true);
    }


    public  void onLoading() {
        changeDialogState("加载中...", true);
    }

    protected void changeDialogState(String str, boolean isShow) {
        if (progressDialog == null) {
            progressDialog = new CustomProgress(this);
        }

        // A null or empty message keeps the dialog's previous text.
        if (str != null && !"".equals(str)) {
            progressDialog.setMessage(str);
        }
        // Unlike BaseActivity, any exception from show or dismiss is caught and ignored here.
        try {
            if (isShow && !progressDialog.isShowing()) {
                progressDialog.show();
            } else {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
