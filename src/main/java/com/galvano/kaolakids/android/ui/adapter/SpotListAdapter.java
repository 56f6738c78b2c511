/*
 * Shows a list of spots, one row per entry, and opens a spot's web page when its row is tapped.
 * getLayoutId returns the same row layout for every position. bindData looks up the row's views by
 * id, fills them from the entry and sets a click listener that calls setOnclick. setOnclick starts
 * WebUrlActivity with the entry's url, or shows a short toast when the entry has none.
 */
package com.galvano.kaolakids.android.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.handler.ImageLoaderHelper;
import com.galvano.kaolakids.android.bridge.http.reponse.spot.SpotListBean;
import com.galvano.kaolakids.android.bridge.utils.StringUtils;
import com.galvano.kaolakids.android.bridge.utils.T;
import com.galvano.kaolakids.android.sd.adapter.SDSimpleBaseAdapter;
import com.galvano.kaolakids.android.sd.utils.SDViewBinder;
import com.galvano.kaolakids.android.ui.activity.WebUrlActivity;
import com.galvano.kaolakids.android.ui.views.StarRatingView;

import java.util.List;

/**
 * 首页列表适配器
 */
public class SpotListAdapter extends SDSimpleBaseAdapter<SpotListBean.DataBean> {
    /**
     * Reassigned on every tap that has a url, so it only holds the most recently launched intent.
     */
    private Intent it;

    public SpotListAdapter(List<SpotListBean.DataBean> listModel, Activity activity) {
        super(listModel, activity);
    }

    @Override
    public int getLayoutId(int position, View convertView, ViewGroup parent) {
        return R.layout.h_item_spot_list;
    }

    @Override
    public void bindData(final int position, View convertView, ViewGroup parent, final SpotListBean.DataBean model) {
        // Each view is fetched by id from the row view through ViewHolder.get before any values
        // are bound.
        TextView tv_name = com.galvano.kaolakids.android.sd.weight.ViewHolder.get(R.id.tvHomeTitle, convertView);
        TextView tv_desc = com.galvano.kaolakids.android.sd.weight.ViewHolder.get(R.id.tvHomeDesc, convertView);
        TextView tv_time = com.galvano.kaolakids.android.sd.weight.ViewHolder.get(R.id.tvHomeTime, convertView);
        RelativeLayout rl_price_v = com.galvano.kaolakids.android.sd.weight.ViewHolder.get(R.id.rl_price_v, convertView);
        TextView tv_price = com.galvano.kaolakids.android.sd.weight.ViewHolder.get(R.id.tvHomePrice, convertView);
        TextView tv_money = com.galvano.kaolakids.android.sd.weight.ViewHolder.get(R.id.tvHomeMoney, convertView);
        StarRatingView srv=com.galvano.kaolakids.android.sd.weight.ViewHolder.get(R.id.srv_ratable, convertView);
        ImageView img_cover = com.galvano.kaolakids.android.sd.weight.ViewHolder.get(R.id.ivHomeIMG, convertView);
        ImageView iv_top = com.galvano.kaolakids.android.sd.weight.ViewHolder.get(R.id.ivHomeZhiDing, convertView);
        // A null entry binds nothing and sets no click listener.
        if (model != null) {
            SDViewBinder.setTextView(tv_name, model.getName());
            // The description view shows the entry's type, and the money view below shows its
            // distance.
            SDViewBinder.setTextView(tv_desc, model.getType());
            SDViewBinder.setTextView(tv_money, model.getDistance());
            // Only the exact string "0" hides the price block; "0.0" or "" would show it with that
            // text.
            if (model.getPrice().equals("0")){
                SDViewBinder.setViewsVisibility(rl_price_v,false);
            }else {
                SDViewBinder.setViewsVisibility(rl_price_v,true);
                SDViewBinder.setTextView(tv_price, model.getPrice());
            }
            ImageLoaderHelper.displayImage(model.getThumb(), img_cover, mActivity);
            // The score string is doubled and cut to an int for the star view, so "4.5" gives 9
            // and "3.7" gives 7; an empty score leaves the rating untouched.
            if (!StringUtils.isEmpty(model.getScore())) {
                srv.setRate((int) (Float.parseFloat(model.getScore()) * 2));
            }
            // The anonymous listener keeps the final model and position passed into bindData.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOnclick(model,position);
                }
            });
        }
    }

    private void setOnclick(SpotListBean.DataBean model,int position) {
        // A missing entry or an empty url falls through to the toast instead of opening a page.
        if (model != null && !StringUtils.isEmpty(model.getUrl())) {
            it = new Intent(mActivity, WebUrlActivity.class);
            // The launch mode, the url and an empty title travel as string extras under these
            // keys.
            it.putExtra("startType", "1");
            it.putExtra("startUrl", model.getUrl());
            it.putExtra("startTitle", "");
            mActivity.startActivity(it);
            // Swaps the default activity transition for a fade in and fade out.
            mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }else {
            T.showShort(mActivity,"尽情期待");
        }
    }
}
