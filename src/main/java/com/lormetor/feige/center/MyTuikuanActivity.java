/*
 * Displays the activity_my_tuikuan layout and adds no behavior of its own beyond what BaseActivity
 * provides.
 */
package com.lormetor.feige.center;

import android.os.Bundle;

import com.lormetor.base.BaseActivity;
import com.lormetor.feige.R;

public class MyTuikuanActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tuikuan);
    }
}
