/*
 * Binds one PingListBean entry per list row, showing the reviewer's nickname, avatar and score;
 * the item's name, description, cover image and distance text; the review text; a star bar; and a
 * grid of attached pictures. SDSimpleBaseAdapter gets the row layout from getLayoutId and calls
 * bindData for each row with its model. bindData also sets a row click listener that calls
 * setOnclick. setOnclick opens WebUrlActivity on the entry's url, or shows a short toast when the
 * entry has no url.
 */
package com.galvano.kaolakids.android.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.handler.ImageLoaderHelper;
import com.galvano.kaolakids.android.bridge.http.reponse.ping.PingListBean;
import com.galvano.kaolakids.android.bridge.utils.StringUtils;
import com.galvano.kaolakids.android.bridge.utils.T;
import com.galvano.kaolakids.android.sd.adapter.SDSimpleBaseAdapter;
import com.galvano.kaolakids.android.sd.utils.SDViewBinder;
import com.galvano.kaolakids.android.sd.weight.ViewHolder;
import com.galvano.kaolakids.android.ui.activity.WebUrlActivity;
import com.galvano.kaolakids.android.ui.views.CircleImageView;
import com.galvano.kaolakids.android.ui.views.NoScrollGridView;
import com.galvano.kaolakids.android.ui.views.StarRatingView;

import java.util.List;

public class PingListAdapter extends SDSimpleBaseAdapter<PingListBean.DataBean> {
	/**
	 * Holds the Intent built by the most recent setOnclick call; each click builds a new one.
	 */
	private Intent it;
	/**
	 * Replaced by a new child adapter every time a row is bound, so it refers only to the adapter
	 * of the last row bound.
	 */
	private PingChildImageListAdapter pingChildImageListAdapter;
	public PingListAdapter(List<PingListBean.DataBean> listModel, Activity context) {
        super(listModel, context);

    }

    @Override
    public int getLayoutId(int position, View convertView, ViewGroup parent) {
        return R.layout.h_item_ping;
    }




    @Override
    public void bindData(final int position, View convertView, ViewGroup parent, final PingListBean.DataBean model) {
        // ViewHolder.get looks each view up by id inside the row, which may be a recycled
        // convertView, so the values set below overwrite what an earlier entry left there.
        TextView tv_nickname = ViewHolder.get(R.id.ping_nickname, convertView);
        TextView tv_star = ViewHolder.get(R.id.ping_star, convertView);
		CircleImageView img_avatar = ViewHolder.get(R.id.ping_Avatar, convertView);

        TextView tv_name = ViewHolder.get(R.id.tvHomeTitle, convertView);
        TextView tv_desc = ViewHolder.get(R.id.tvHomeDesc, convertView);
        TextView tv_content = ViewHolder.get(R.id.ping_content, convertView);
        TextView tv_money = ViewHolder.get(R.id.tvHomeMoney, convertView);
        ImageView img_cover = ViewHolder.get(R.id.ivHomeIMG, convertView);
        ImageView img_top = ViewHolder.get(R.id.ivHomeZhiDing, convertView);
		NoScrollGridView lv_ping_image = ViewHolder.get(R.id.ping_pics, convertView);
		StarRatingView starRatingView = ViewHolder.get(R.id.srv_ratable, convertView);

        // Nothing is bound for a null model, so the row keeps whatever its views already showed.
        if (model != null) {
            // getOb() and getUser() are dereferenced without checks, so each entry must carry both
            // nested objects.
            SDViewBinder.setTextView(tv_name, model.getOb().getName());
            SDViewBinder.setTextView(tv_desc, model.getOb().getDesc());
            SDViewBinder.setTextView(tv_money,model.getDistance());
            SDViewBinder.setTextView(tv_content, model.getContent());
            SDViewBinder.setTextView(tv_nickname,model.getUser().getNickname());
			// The score is shown here as raw text and is parsed separately below for the star bar.
			SDViewBinder.setTextView(tv_star,model.getScore());

			ImageLoaderHelper.displayImage(model.getUser().getAvatar(), img_avatar, mActivity);
			ImageLoaderHelper.displayImage(model.getOb().getImage(), img_cover, mActivity);
			try {
				// The score is doubled into half-star units and truncated by the int cast: "3.5"
				// gives 7 and "4.3" gives 8. A non-numeric score only prints the stack trace, and
				// setRate is not called for that row.
				float star = Float.parseFloat(model.getScore());
				Log.d("star","star="+star);
				starRatingView.setRate((int) (star*2));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}

			// Each row gets its own child adapter over that entry's image list, so the grid shows
			// only this entry's pictures.
			pingChildImageListAdapter = new PingChildImageListAdapter(model.getImages(),mActivity);
			lv_ping_image.setAdapter(pingChildImageListAdapter);
			// position and model are final so the anonymous listener can capture them. The
			// listener is replaced on every bind, which keeps a recycled row's click tied to its
			// current model.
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
	private void setOnclick(PingListBean.DataBean model, int position) {
		// An entry with a url that StringUtils.isEmpty rejects does not navigate and only shows
		// the toast.
		if (model != null && !StringUtils.isEmpty(model.getUrl())){
			it = new Intent(mActivity,WebUrlActivity.class);
			// WebUrlActivity receives three string extras: start type "1", the entry's url and an
			// empty title.
			it.putExtra("startType","1");
			it.putExtra("startUrl",model.getUrl());
			it.putExtra("startTitle","");
			mActivity.startActivity(it);
		}else {
			T.showShort(mActivity,"尽情期待");
		}

	}

}
