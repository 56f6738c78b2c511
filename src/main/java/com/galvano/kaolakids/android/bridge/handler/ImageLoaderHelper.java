/*
 * Loads remote images into ImageViews with xUtils. Each call builds fresh options that copy the
 * view's current scale type and choose plain or circular cropping.
 */
package com.galvano.kaolakids.android.bridge.handler;

import android.content.Context;
import android.widget.ImageView;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 图片加载（xUtils 图片模块）
 */
public class ImageLoaderHelper {

    public static void displayImage(String url, ImageView imageView, Context context) {
        x.image().bind(imageView, url, buildOptions(imageView, false));
    }

    /**
     * 圆形图片（头像）
     */
    public static void displayImage2s(String url, ImageView imageView, Context context) {
        // Identical to displayImage except that the circular flag is true.
        x.image().bind(imageView, url, buildOptions(imageView, true));
    }

    // 沿用布局里给 ImageView 设的缩放方式
    private static ImageOptions buildOptions(ImageView imageView, boolean circular) {
        // Reads the scale type at call time, so set it on the view before loading. For example,
        // HomeBannerHolder's FIT_XY carries into both the loaded image and the placeholder.
        return new ImageOptions.Builder()
                .setImageScaleType(imageView.getScaleType())
                .setPlaceholderScaleType(imageView.getScaleType())
                .setCircular(circular)
                .build();
    }
}
