/*
 * Fills the navigation category grid: each h_item_catelist row shows a category name and its logo
 * in a RoundImageView. bindData does only this binding and sets no click listener, so taps are
 * left to the view that owns the adapter. setViewNum can be called separately to attach a small
 * number badge to any view.
 */
package com.galvano.kaolakids.android.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.handler.ImageLoaderHelper;
import com.galvano.kaolakids.android.bridge.http.reponse.common.EntryBean;
import com.galvano.kaolakids.android.sd.adapter.SDSimpleBaseAdapter;
import com.galvano.kaolakids.android.sd.utils.SDViewBinder;
import com.galvano.kaolakids.android.sd.weight.ViewHolder;
import com.galvano.kaolakids.android.ui.views.CircleBadgeView;
import com.galvano.kaolakids.android.ui.views.RoundImageView;

import java.util.List;

//导航栏Adapter
public class CateListAdapter extends SDSimpleBaseAdapter<EntryBean.DataBean.MainBean> {

    private Intent intent;
    /**
     * Holds the badge from the latest setViewNum call; each call builds a new CircleBadgeView, so
     * only the newest one stays referenced here.
     */
    private CircleBadgeView badge;

    public CateListAdapter(List<EntryBean.DataBean.MainBean> listModel, Activity activity) {
        super(listModel, activity);
    }

    @Override
    public int getLayoutId(int position, View convertView, ViewGroup parent) {
        return R.layout.h_item_catelist;
    }

    @Override
    public void bindData(int position, View convertView, ViewGroup parent, EntryBean.DataBean.MainBean model) {
        TextView tv_name = ViewHolder.get(R.id.cate_title, convertView);
        RoundImageView img_img = ViewHolder.get(R.id.cate_img, convertView);
        // A null model leaves the row's name and logo as they were.
        if (model != null) {
            SDViewBinder.setTextView(tv_name, model.getName());
            ImageLoaderHelper.displayImage(model.getLogo(), img_img, mActivity);
        }
    }
    /**
     * Wraps target in a new CircleBadgeView showing num as decimal text (for example 3 shows "3"),
     * in size 8 text, centered, on the color_red background, and then makes it visible.
     */
    public void setViewNum(int num, View target) {
        badge = new CircleBadgeView(mActivity, target);
        // Logs the number under the adapter's simple class name as the tag.
        Log.d(this.getClass().getSimpleName(), "num" + num);
        badge.setText(String.valueOf(num));
        badge.setTextSize(8);
        badge.setGravity(Gravity.CENTER);
        badge.setBackgroundColor(mActivity.getResources().getColor(R.color.color_red));
        badge.setBadgePosition(5);
        badge.show();
    }
    /**
     * Starts whatever Intent the intent field holds at the moment of the call; pos is not read.
     */
    private void goAct(int pos) {
        mActivity.startActivity(intent);
    }

}
