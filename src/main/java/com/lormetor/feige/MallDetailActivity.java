/*
 * Product detail page for the mall. It reads detailsId from the launching intent, posts it to the
 * mall detail endpoint, and fills the price, gift points, name, a web view and an image banner
 * from the response. The buy button forwards gp, uid, price and name to PayTypeActivity, but only
 * after the response has arrived. Banner autoplay is started in onStart and stopped in onStop.
 */
package com.lormetor.feige;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetor.base.BaseActivity;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.bean.MallShopDetailBean;
import com.lormetor.ui.NoScrollWebView;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;
import com.lormetor.utils.XImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

public class MallDetailActivity extends BaseActivity {

    @ViewInject(R.id.iv_common_back)
    ImageView iv_common_back;

    @ViewInject(R.id.webView)
    NoScrollWebView webView;

    @ViewInject(R.id.tv_new_price)
    TextView tv_new_price;

    @ViewInject(R.id.tv_source_price)
    TextView tv_source_price;

    @ViewInject(R.id.tv_title)
    TextView tv_title;

    @ViewInject(R.id.tv_shop_name)
    TextView tv_shop_name;

    @ViewInject(R.id.tv_now)
    TextView tv_now;

    /**
     * 轮播图
     */
    @ViewInject(R.id.banner)
    Banner mBanner;

    /**
     * Image addresses for the banner, refilled on each successful detail response.
     */
    private List<String> imageIdList = new ArrayList<>();

    /**
     * Null until the detail request succeeds; the buy button checks it.
     */
    private MallShopDetailBean.MallShopDetailResult mResult;

    private String detailsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_detail);

        // Read once here and used only by mallShopDetail.
        detailsId = getIntent().getStringExtra("detailsId");

        iv_common_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before the response arrives are ignored.
                if (mResult != null) {
                    Intent intent = new Intent(MallDetailActivity.this, PayTypeActivity.class);
                    intent.putExtra("gp", mResult.getGp());
                    intent.putExtra("uid", mResult.getUid());
                    intent.putExtra("price", mResult.getPrice());
                    intent.putExtra("name", mResult.getName());
                    startActivity(intent);
                }
            }
        });

        mallShopDetail();
    }

    private void mallShopDetail() {
        Map<String, String> map = new HashMap<>();
        map.put("detailsId", detailsId);
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/checkIn/mallShopDetails", this, map);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                MallShopDetailBean bean = Tools.getInstance().getGson().fromJson(result, MallShopDetailBean.class);

                mResult = bean.getResult();

                // The content field is loaded as a URL, not as HTML text.
                webView.loadUrl(bean.getResult().getContent());

                tv_new_price.setText(bean.getResult().getPrice());
                // Shows the gift points; for example gp 20 gives "赠20GP".
                tv_source_price.setText("赠" + bean.getResult().getGp() + "GP");
                tv_title.setText(bean.getResult().getName());
                // The title and the shop label both show the item name.
                tv_shop_name.setText(bean.getResult().getName());


                // Clearing first keeps a repeated response from doubling the banner images.
                imageIdList.clear();
                imageIdList.addAll(bean.getResult().getImage());

                initBanner();

            }
        });
    }


    private void initBanner() {
        mBanner.setBannerStyle(1);//圆点
        mBanner.setImageLoader(new XImageLoader(true));//设置图片加载器
        mBanner.setImages(imageIdList);
        mBanner.setBannerAnimation(Transformer.DepthPage);
        mBanner.isAutoPlay(true);
        // 3000 ms between slides while autoplay runs.
        mBanner.setDelayTime(3000);
        mBanner.setIndicatorGravity(6);
        // start() applies the settings above and shows the current imageIdList.
        mBanner.start();
    }

    /**
     * 开始轮播
     */
    @Override
    public void onStart() {
        super.onStart();
        // When the page first starts, the detail request may not have returned, so the banner can
        // start with an empty list; initBanner starts it again once images arrive.
        mBanner.start();

    }

    /**
     * 停止轮播
     */
    @Override
    public void onStop() {
        super.onStop();
        mBanner.stopAutoPlay();
    }
}
