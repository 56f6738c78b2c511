/*
 * Binds one GoodsBean entry per row, showing its name, description, thumbnail and a money text.
 * The money text and a flag view both depend on the entry's ispintuan value. bindData sets a click
 * listener on each bound row that forwards to setOnclick. setOnclick opens the entry's url in
 * WebUrlActivity with a fade transition, or shows a toast when the url is empty.
 */
package com.galvano.kaolakids.android.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.handler.ImageLoaderHelper;
import com.galvano.kaolakids.android.bridge.http.reponse.goods.GoodsBean;
import com.galvano.kaolakids.android.bridge.utils.StringUtils;
import com.galvano.kaolakids.android.bridge.utils.T;
import com.galvano.kaolakids.android.sd.adapter.SDSimpleBaseAdapter;
import com.galvano.kaolakids.android.sd.utils.SDViewBinder;
import com.galvano.kaolakids.android.sd.weight.ViewHolder;
import com.galvano.kaolakids.android.ui.activity.WebUrlActivity;

import java.util.List;

public class RoomAdapter extends SDSimpleBaseAdapter<GoodsBean.DataBean> {
	/**
	 * Holds the Intent built by the most recent setOnclick call.
	 */
	private Intent it;

	public RoomAdapter(List<GoodsBean.DataBean> listModel, Activity context) {
        super(listModel, context);

    }

    @Override
    public int getLayoutId(int position, View convertView, ViewGroup parent) {
        return R.layout.h_item_home_room;
    }




    @Override
    public void bindData(final int position, View convertView, ViewGroup parent, final GoodsBean.DataBean model) {
        TextView tv_name = ViewHolder.get(R.id.tvHomeTitle, convertView);
        TextView tv_desc = ViewHolder.get(R.id.tvHomeDesc, convertView);
        TextView tv_time = ViewHolder.get(R.id.tvHomeTime, convertView);
		// tvPing is made visible only for entries whose ispintuan value is "1".
		TextView tvPing = ViewHolder.get(R.id.tvHomeFlag, convertView);
        TextView tv_money = ViewHolder.get(R.id.tvHomeMoney, convertView);
        ImageView img_cover = ViewHolder.get(R.id.ivHomeIMG, convertView);
        ImageView img_top = ViewHolder.get(R.id.ivHomeZhiDing, convertView);
        // A null model binds nothing, so the row keeps its previous contents.
        if (model != null) {
            SDViewBinder.setTextView(tv_name, model.getName());
            SDViewBinder.setTextView(tv_desc, model.getDesc());

			// Only the exact string "1" takes the first branch; "0", "" or any other value shows
			// getPrice() and hides tvPing. getIspintuan() must not return null, since equals is
			// called on it. Both branches set the visibility, so a recycled row never keeps the
			// flag from an earlier entry.
			if (model.getIspintuan().equals("1")){
				SDViewBinder.setViewsVisibility(tvPing, true);
				SDViewBinder.setTextView(tv_money,model.getPin_price());
			}else {
				SDViewBinder.setViewsVisibility(tvPing, false);
				SDViewBinder.setTextView(tv_money,model.getPrice());
			}

            // The thumbnail URL is handed to ImageLoaderHelper, which loads it into the cover
            // view.
            ImageLoaderHelper.displayImage(model.getThumb(), img_cover, mActivity);
			// The listener is replaced on each bind so the click always uses the row's current
			// model.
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
	private void setOnclick(GoodsBean.DataBean model, int position) {
		// A non-null model with a non-empty url navigates; every other case shows the toast.
		if (model != null && !StringUtils.isEmpty(model.getUrl())){
			it = new Intent(mActivity,WebUrlActivity.class);
			it.putExtra("startType","1");
			it.putExtra("startUrl",model.getUrl());
			it.putExtra("startTitle","");
			mActivity.startActivity(it);
			// Must follow startActivity directly to swap the default transition for a fade in and
			// fade out.
			mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}else {
			T.showShort(mActivity,"尽情期待");
		}

	}

}
