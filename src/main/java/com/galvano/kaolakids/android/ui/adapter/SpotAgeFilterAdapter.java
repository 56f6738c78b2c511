/*
 * Lists the options of one filter group, showing each option's name in its row. The class is
 * package-private and sets no click handling on its rows. setViewNum attaches a red numeric badge
 * to any view the caller passes in.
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
import com.galvano.kaolakids.android.bridge.http.reponse.spot.SpotFilterBean;
import com.galvano.kaolakids.android.sd.adapter.SDSimpleBaseAdapter;
import com.galvano.kaolakids.android.sd.utils.SDViewBinder;
import com.galvano.kaolakids.android.sd.weight.ViewHolder;
import com.galvano.kaolakids.android.ui.views.CircleBadgeView;

import java.util.List;

class SpotAgeFilterAdapter extends SDSimpleBaseAdapter<SpotFilterBean.DataBean.FilterBean.DatasBean> {
	/**
	 * Holds the badge from the most recent setViewNum call; each call replaces it.
	 */
	private CircleBadgeView badge;
	private Intent intent;


	public SpotAgeFilterAdapter(List<SpotFilterBean.DataBean.FilterBean.DatasBean> listModel, Activity context) {
        super(listModel, context);

    }

    @Override
    public int getLayoutId(int position, View convertView, ViewGroup parent) {
        return R.layout.h_item_spot_age_filter;
    }




    @Override
    public void bindData(final int position, View convertView, ViewGroup parent, final SpotFilterBean.DataBean.FilterBean.DatasBean model) {
        // ViewHolder.get finds the title view inside the row, which may be a recycled convertView.
        TextView tv_name = ViewHolder.get(R.id.tv_spot_title, convertView);
        // A null option binds nothing, so the row keeps the name it showed before.
        if (model != null) {
            SDViewBinder.setTextView(tv_name, model.getName());
        }
    }


    /**
     * Creates a new CircleBadgeView on target for each call. The badge shows num as text (for
     * example 12 becomes "12") at size 8, centred on the red color resource, with badge position
     * 5, and is then shown.
     */
    public void setViewNum(int num,View target) {
		badge = new CircleBadgeView(mActivity, target);
		Log.d(getClass().getSimpleName(), "num" + num);
		badge.setText(String.valueOf(num));
		badge.setTextSize(8);
		badge.setGravity(Gravity.CENTER);
		badge.setBackgroundColor(mActivity.getResources().getColor(R.color.color_red));
		badge.setBadgePosition(5);
		badge.show();
	}
	private void goAct(int pos) {
		mActivity.startActivity(intent);
	}
}
