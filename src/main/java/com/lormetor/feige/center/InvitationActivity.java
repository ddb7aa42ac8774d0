/*
 * Shows an invitation page whose share row opens a share dialog with two choices, WeChat chat or
 * WeChat timeline. Each choice passes this activity and the inherited access_id to the matching
 * WechatUtil call. The back icon just finishes the activity.
 */
package com.lormetor.feige.center;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lormetor.base.BaseActivity;
import com.lormetor.feige.R;
import com.lormetor.utils.WechatUtil;

public class InvitationActivity extends BaseActivity {

    private ImageView ivBack;
    private RelativeLayout rlShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        rlShare = (RelativeLayout) findViewById(R.id.rl_share);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rlShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap, so its listener always captures the current
                // activity and access_id.
                ShareDialogFragment shareDialogFragment = new ShareDialogFragment();
                shareDialogFragment.setOnClickListener(new ShareDialogFragment.OnClickListener() {
                    @Override
                    public void shareSceneSession() {
                        WechatUtil.shareSceneSession(InvitationActivity.this, access_id);
                    }

                    @Override
                    public void shareSceneTimeline() {
                        WechatUtil.shareSceneTimeline(InvitationActivity.this, access_id);
                    }
                });
                // The dialog goes through the framework fragment manager under an empty tag.
                shareDialogFragment.show(getFragmentManager(),"");
            }
        });
    }
}
