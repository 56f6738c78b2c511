/*
 * Shows one category cell per PointTypesBean entry, with its name and a circular logo. Tapping a
 * cell either opens the entry's url in WebUrlActivity with a fade transition or shows a toast.
 * setViewNum is separate from row binding: the caller passes a count and any target view, and it
 * attaches a red numeric badge to that view.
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
import com.galvano.kaolakids.android.bridge.http.reponse.point.PointTypesBean;
import com.galvano.kaolakids.android.bridge.utils.StringUtils;
import com.galvano.kaolakids.android.bridge.utils.T;
import com.galvano.kaolakids.android.sd.adapter.SDSimpleBaseAdapter;
import com.galvano.kaolakids.android.sd.utils.SDViewBinder;
import com.galvano.kaolakids.android.sd.weight.ViewHolder;
import com.galvano.kaolakids.android.ui.activity.WebUrlActivity;
import com.galvano.kaolakids.android.ui.views.CircleBadgeView;
import com.galvano.kaolakids.android.ui.views.CircleImageView;

import java.util.List;

public class PointTypesAdapter extends SDSimpleBaseAdapter<PointTypesBean.DataBean> {
	/**
	 * Holds the Intent built by the most recent setOnclick call.
	 */
	private Intent it;
	/**
	 * Holds the badge from the most recent setViewNum call; each call replaces it with a new one.
	 */
	private CircleBadgeView badge;
	private Intent intent;

	public PointTypesAdapter(List<PointTypesBean.DataBean> listModel, Activity context) {
        super(listModel, context);

    }

    @Override
    public int getLayoutId(int position, View convertView, ViewGroup parent) {
        return R.layout.h_item_pointlist;
    }




    @Override
    public void bindData(final int position, View convertView, ViewGroup parent, final PointTypesBean.DataBean model) {
        TextView tv_name = ViewHolder.get(R.id.cate_title, convertView);
        CircleImageView img_img = ViewHolder.get(R.id.cate_img, convertView);
        if (model != null) {
            SDViewBinder.setTextView(tv_name, model.getName());
            // The logo is loaded into a CircleImageView, so it is displayed in that view's
            // circular frame.
            ImageLoaderHelper.displayImage(model.getLogo(), img_img, mActivity);
			// The listener is rebuilt on every bind, so a recycled cell's tap matches the model it
			// currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setOnclick(model,position);
				}
			});
        }
    }



	/**
	 * 跳转
	 * @param model
	 * @param position
	 */
	private void setOnclick(PointTypesBean.DataBean model, int position) {
		// Only a non-null model with a non-empty url opens WebUrlActivity. Anything else shows the
		// toast.
		if (model != null && !StringUtils.isEmpty(model.getUrl())){
			it = new Intent(mActivity,WebUrlActivity.class);
			it.putExtra("startType","1");
			it.putExtra("startUrl",model.getUrl());
			it.putExtra("startTitle","");
			mActivity.startActivity(it);
			// Called immediately after startActivity so the fade in and fade out replace the
			// default transition.
			mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}else {
			T.showShort(mActivity,"尽情期待");
		}

	}

	/**
	 * Each call creates a new CircleBadgeView on target, showing num as text (for example 3
	 * becomes "3") at text size 8, centred on the red color resource, with badge position 5. It
	 * then shows the badge.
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
