/*
 * Shows a QR image whose relative path arrives in the "url" extra. The path is joined to
 * Utils.BaseImgUrl and loaded with the inherited imageOptions. The save button downloads the same
 * address through DonwloadSaveImg.
 */
package com.lormetor.feige.Setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetor.base.BaseActivity;
import com.lormetor.feige.R;
import com.lormetor.utils.DonwloadSaveImg;
import com.lormetor.utils.Utils;

import org.xutils.x;

public class TuiguangActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuiguang);
        //标题  后退键
        setTitleWithBack("推广二码");
        ImageView iv_qrcode = (ImageView) findViewById(R.id.iv_qrcode);
        // Declared final so that the click listener can capture it. If the extra is absent, the
        // concatenation produces the text "null".
        final String url = getIntent().getStringExtra("url");
        x.image().bind(iv_qrcode, Utils.BaseImgUrl+url, imageOptions);
        TextView tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DonwloadSaveImg.donwloadImg(TuiguangActivity.this, Utils.BaseImgUrl+url);
            }
        });
    }


}
