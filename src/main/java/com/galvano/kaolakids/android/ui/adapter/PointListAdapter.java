/*
 * Binds one PointListBean entry per row, showing its name, point value, money text and a price
 * drawn with strike-through, plus a thumbnail image. bindData fills each possibly recycled row
 * from its model and sets a click listener that forwards to setOnclick. setOnclick opens the
 * entry's url in WebUrlActivity with a fade transition, or shows a short toast when there is no
 * url.
 */
package com.galvano.kaolakids.android.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.handler.ImageLoaderHelper;
import com.galvano.kaolakids.android.bridge.http.reponse.point.PointListBean;
import com.galvano.kaolakids.android.bridge.utils.StringUtils;
import com.galvano.kaolakids.android.bridge.utils.T;
import com.galvano.kaolakids.android.sd.adapter.SDSimpleBaseAdapter;
import com.galvano.kaolakids.android.sd.utils.SDViewBinder;
import com.galvano.kaolakids.android.sd.weight.ViewHolder;
import com.galvano.kaolakids.android.ui.activity.WebUrlActivity;

import java.util.List;

public class PointListAdapter extends SDSimpleBaseAdapter<PointListBean.DataBean> {
	/**
	 * Holds the Intent built by the most recent setOnclick call.
	 */
	private Intent it;

	public PointListAdapter(List<PointListBean.DataBean> listModel, Activity context) {
        super(listModel, context);

    }

    @Override
    public int getLayoutId(int position, View convertView, ViewGroup parent) {
        return R.layout.h_item_point_list;
    }




    @Override
    public void bindData(final int position, View convertView, ViewGroup parent, final PointListBean.DataBean model) {
        TextView tv_name = ViewHolder.get(R.id.tvHomeTitle, convertView);
        TextView tv_point = ViewHolder.get(R.id.tvHomePoint, convertView);
        TextView tv_price = ViewHolder.get(R.id.tvHomePrice, convertView);
        TextView tv_money = ViewHolder.get(R.id.tvHomeMoney, convertView);
        ImageView img_cover = ViewHolder.get(R.id.ivHomeIMG, convertView);
        // A null model skips all binding, and the row keeps the contents it showed before.
        if (model != null) {
            SDViewBinder.setTextView(tv_name, model.getName());
            SDViewBinder.setTextView(tv_point, model.getPoint());
            SDViewBinder.setTextView(tv_money,model.getMoney());
            SDViewBinder.setTextView(tv_price,model.getPrice());
			// OR-ing the strike-through flag into the paint's current flags keeps flags that are
			// already set, such as anti-aliasing. Assigning the strike-through flag alone would
			// drop them.
			tv_price.getPaint().setFlags(tv_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            ImageLoaderHelper.displayImage(model.getThumb(), img_cover, mActivity);
			// The listener is set again on each bind, so a recycled row always opens the url of
			// the model it now shows.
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
	private void setOnclick(PointListBean.DataBean model, int position) {
		// Navigation happens only for a non-null model whose url passes StringUtils.isEmpty. Every
		// other case ends in the toast.
		if (model != null && !StringUtils.isEmpty(model.getUrl())){
			it = new Intent(mActivity,WebUrlActivity.class);
			it.putExtra("startType","1");
			it.putExtra("startUrl",model.getUrl());
			it.putExtra("startTitle","");
			mActivity.startActivity(it);
			// overridePendingTransition takes effect when called right after startActivity,
			// replacing the default transition with a fade in and fade out.
			mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}else {
			T.showShort(mActivity,"尽情期待");
		}

	}

}
