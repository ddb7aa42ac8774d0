package com.lormetor.utils;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/** Mall banner loader: items are image URLs, loaded by xUtils. */
public class XImageLoader extends ImageLoader {
    private final ImageOptions options;

    /** crop: fill the slide (centre crop) rather than fit it. */
    public XImageLoader(boolean crop) {
        options = new ImageOptions.Builder()
                .setImageScaleType(crop ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER)
                .build();
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        x.image().bind(imageView, (String) path, options);
    }
}
