/*
 * Shows the activity_tixian layout and nothing more; it has no listeners, requests or state of its
 * own.
 */
package com.lormetor.feige.center;

import android.os.Bundle;

import com.lormetor.base.BaseActivity;
import com.lormetor.feige.R;

public class TixianActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tixian);
    }

}
