package com.lormetor.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lormetor.feige.bean.LunboListBean;
import com.youth.banner.loader.ImageLoader;

/** Home banner loader: items are LunboListBean.LunboResult, their image a full URL. */
public class GlideImageLoader extends ImageLoader {
    private final boolean crop;

    /** crop: fill the slide (centre crop) rather than fit it. */
    public GlideImageLoader(boolean crop) {
        this.crop = crop;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        String url = ((LunboListBean.LunboResult) path).getImg();
        if (crop) {
            Glide.with(context).load(url).centerCrop().into(imageView);
        } else {
            Glide.with(context).load(url).fitCenter().into(imageView);
        }
    }
}
