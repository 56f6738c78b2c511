/*
 * Package-private grid adapter that shows one image per h_item_ping_child cell from a ping item's
 * image list. bindData only loads each image into cate_img; the title view is looked up but never
 * set, and no click listener is attached. setViewNum can separately overlay a numeric badge on any
 * view.
 */
package com.galvano.kaolakids.android.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.handler.ImageLoaderHelper;
import com.galvano.kaolakids.android.bridge.http.reponse.ping.PingListBean;
import com.galvano.kaolakids.android.sd.adapter.SDSimpleBaseAdapter;
import com.galvano.kaolakids.android.sd.weight.ViewHolder;
import com.galvano.kaolakids.android.ui.views.CircleBadgeView;

import java.util.List;

class PingChildImageListAdapter extends SDSimpleBaseAdapter<PingListBean.DataBean.ImagesBean> {

    private Intent intent;
    /**
     * Holds the badge from the latest setViewNum call; earlier badges are no longer referenced
     * here.
     */
    private CircleBadgeView badge;

    public PingChildImageListAdapter(List<PingListBean.DataBean.ImagesBean> listModel, Activity activity) {
        super(listModel, activity);
    }

    @Override
    public int getLayoutId(int position, View convertView, ViewGroup parent) {
        return R.layout.h_item_ping_child;
    }

    @Override
    public void bindData(int position, View convertView, ViewGroup parent, PingListBean.DataBean.ImagesBean model) {
        TextView tv_name = ViewHolder.get(R.id.cate_title, convertView);
        ImageView img_img = ViewHolder.get(R.id.cate_img, convertView);
        // A null image model leaves the cell's previous picture in place.
        if (model != null) {
            ImageLoaderHelper.displayImage(model.getImage(), img_img, mActivity);
        }
    }
    /**
     * Wraps target in a new CircleBadgeView showing num as text, for example 12 shows "12", in
     * size 8 text, centered on the color_red background, and then makes it visible.
     */
    public void setViewNum(int num, View target) {
        badge = new CircleBadgeView(mActivity, target);
        Log.d(this.getClass().getSimpleName(), "num" + num);
        badge.setText(String.valueOf(num));
        badge.setTextSize(8);
        badge.setGravity(Gravity.CENTER);
        badge.setBackgroundColor(mActivity.getResources().getColor(R.color.color_red));
        badge.setBadgePosition(5);
        badge.show();
    }
    /**
     * Starts whatever Intent the intent field holds when called; pos is ignored.
     */
    private void goAct(int pos) {
        mActivity.startActivity(intent);
    }

}
