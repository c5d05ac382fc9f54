/*
 * Loads a network image into an ImageView through the xUtils image loader, with fit-center
 * scaling, cropping, an optional circular shape and a fixed drawable shown when loading fails.
 */
package com.newland.wstdd.travel.utils;

import android.widget.ImageView;

import com.newland.distribution2.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 图片加载工具类
 */
public class ImageLoader2 {
    /**
     * 设置图片显示
     *
     * @param localImage
     *            显示图片的控件
     * @param netImageUrl
     *            网络下载的图片地址
     * @param cycle
     *            是否是圆形
     */
    public static void loadImage(ImageView localImage, String netImageUrl,
                                 boolean cycle) {
        ImageOptions imageOptions = new ImageOptions.Builder()
                // 控件的缩放类型
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                // 设置加载失败后的图片
                .setFailureDrawableId(R.drawable.hot_bann5)
                .setCircular(cycle)
                .setCrop(true)
                .build();

        // bind takes the options built above, so each call can choose circular or square.
        x.image().bind(localImage, netImageUrl, imageOptions);

    }
}
