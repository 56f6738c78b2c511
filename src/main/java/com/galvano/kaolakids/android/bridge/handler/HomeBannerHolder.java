/*
 * Supplies the view for each banner page. createView builds a stretched ImageView and keeps it in
 * a field, and UpdateUI later loads that entry's image URL into the same view through
 * ImageLoaderHelper.
 */
package com.galvano.kaolakids.android.bridge.handler;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.galvano.kaolakids.android.bridge.http.reponse.common.AdBrandEntivity;

/**
 * 轮播图的每一页
 */
public class HomeBannerHolder implements Holder<AdBrandEntivity.DataBean> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        // ImageLoaderHelper copies this scale type into both the image and placeholder options.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, AdBrandEntivity.DataBean data) {
        // Relies on createView having run first; before that, imageView is null.
        ImageLoaderHelper.displayImage(data.getImage(), imageView, context);
    }
}
