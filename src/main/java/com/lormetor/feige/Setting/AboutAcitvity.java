/*
 * Shows the about screen with a back-enabled title and fills the version label with the fixed text
 * "1.0".
 */
package com.lormetor.feige.Setting;

import android.os.Bundle;
import android.widget.TextView;

import com.lormetor.base.BaseActivity;
import com.lormetor.feige.R;

import org.xutils.view.annotation.ViewInject;

public class AboutAcitvity extends BaseActivity {

    @ViewInject(R.id.tv_version)
    public TextView tvVersion;//版本

    @Override
    protected void onCreate(Bundle saveBundle) {
        super.onCreate(saveBundle);
        setContentView(R.layout.about_activity);
        //标题  后退键
        setTitleWithBack("关于我们");
        tvVersion.setText("1.0");
    }

}
