/*
 * Fills the shop info tab. The distance comes straight from the host ShopActivity, while the name,
 * minimum price, delivery fee and delivery side come from a getShopFoods post sent when the view
 * is created. Only the Shop part of the answer is read. The fragment must be hosted by a
 * ShopActivity, because mcontext is cast to it for both distance and shopUid.
 */
package com.lormetor.feige.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lormetor.base.BaseFragment;
import com.lormetor.base.BaseRequestCallBack;
import com.lormetor.base.BaseRequestParams;
import com.lormetor.base.XHttpUtils;
import com.lormetor.feige.R;
import com.lormetor.feige.bean.ShopCaipinResultBean;
import com.lormetor.utils.SharePreferenceUtil;
import com.lormetor.utils.Tools;
import com.lormetor.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 商家 tab: the shop's business details (name, minimum order, delivery fee, who delivers, distance),
 * from the same getShopFoods answer the menu tab loads.
 */
@ContentView(R.layout.showfragment3)
public class ShopFragment3 extends BaseFragment {

    @ViewInject(R.id.tv_shopname)
    private TextView tv_shopname;
    @ViewInject(R.id.tv_qisongjia)
    private TextView tv_qisongjia;
    @ViewInject(R.id.tv_peisongfei)
    private TextView tv_peisongfei;
    @ViewInject(R.id.tv_peisongfang)
    private TextView tv_peisongfang;
    @ViewInject(R.id.tv_juli)
    private TextView tv_juli;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A usable distance gets a km suffix, for example 1.2 becomes 1.2km; otherwise the view is
        // cleared.
        String distance = ((ShopActivity) mcontext).distance;
        tv_juli.setText(Utils.isStrCanUse(distance) ? distance + "km" : "");

        Map<String, String> map = new HashMap<>();
        // access_id comes from shared preferences and the coordinates from Utils, all read at this
        // moment, so each new view sends the current values.
        map.put("access_id", SharePreferenceUtil.getSharedStringData(mcontext, "access_id"));
        map.put("shopUid", ((ShopActivity) mcontext).shopUid);
        map.put("longitude", Utils.getLon(mcontext));
        map.put("latitude", Utils.getLat(mcontext));
        BaseRequestParams params = new BaseRequestParams(Utils.BaseUrl + "api/member/buy/getShopFoods", mcontext, map);
        XHttpUtils.getInstance().doHttpPost(params, new BaseRequestCallBack() {
            @Override
            public void successEnd(String result) {
                ShopCaipinResultBean bean = Tools.getInstance().getGson().fromJson(result, ShopCaipinResultBean.class);
                ShopCaipinResultBean.Shop shop = bean.getResult().getShop();
                tv_shopname.setText(shop.getShopName());
                // The doubles are concatenated directly, so 20 prints as ￥20.0 and 2.5 as ￥2.5,
                // with no fixed two decimals.
                tv_qisongjia.setText("￥" + shop.getStartPrice());
                tv_peisongfei.setText("￥" + shop.getDeliveryFee());
                // "0": the shop delivers itself.
                tv_peisongfang.setText("0".equals(shop.getDeliveryByPlatform()) ? "商家配送" : "平台配送");
            }
        });
    }
}
