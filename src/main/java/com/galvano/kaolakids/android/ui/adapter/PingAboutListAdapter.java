/*
 * Shows related ping objects as rows of the h_item_ping_about layout and opens an object's web
 * page on tap. SDSimpleBaseAdapter takes the layout from getLayoutId and calls bindData with the
 * model for each position. bindData writes the name and description, loads the image into the
 * cover view and attaches a click listener. setOnclick then starts WebUrlActivity with the
 * object's URL, or shows a short toast when the URL is empty.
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
import com.galvano.kaolakids.android.bridge.http.reponse.ping.PingObjBean;
import com.galvano.kaolakids.android.bridge.utils.StringUtils;
import com.galvano.kaolakids.android.bridge.utils.T;
import com.galvano.kaolakids.android.sd.adapter.SDSimpleBaseAdapter;
import com.galvano.kaolakids.android.sd.utils.SDViewBinder;
import com.galvano.kaolakids.android.sd.weight.ViewHolder;
import com.galvano.kaolakids.android.ui.activity.WebUrlActivity;

import java.util.List;

public class PingAboutListAdapter extends SDSimpleBaseAdapter<PingObjBean.DataBean> {
    /**
     * Holds the last Intent that setOnclick built; each tap with a URL replaces it.
     */
    private Intent it;
    public PingAboutListAdapter(List<PingObjBean.DataBean> listModel, Activity activity) {
        super(listModel, activity);
    }

    @Override
    public int getLayoutId(int position, View convertView, ViewGroup parent) {
        return R.layout.h_item_ping_about;
    }

    @Override
    public void bindData(final int position, View convertView, ViewGroup parent, final PingObjBean.DataBean model) {
        // The title view gets the model's name and the description view its desc; the time, money
        // and pin views are looked up but left as they are.
        TextView tv_name = ViewHolder.get(R.id.tvHomeTitle, convertView);
        TextView tv_desc = ViewHolder.get(R.id.tvHomeDesc, convertView);
        TextView tv_time = ViewHolder.get(R.id.tvHomeTime, convertView);
        TextView tv_money = ViewHolder.get(R.id.tvHomeMoney, convertView);
        ImageView img_cover = ViewHolder.get(R.id.ivHomeIMG, convertView);
        ImageView iv_zhiding = ViewHolder.get(R.id.ivHomeZhiDing, convertView);
        // A null model skips binding and the listener, so a reused row can keep its earlier
        // content.
        if (model != null) {

            SDViewBinder.setTextView(tv_name, model.getName());
            SDViewBinder.setTextView(tv_desc, model.getDesc());
            ImageLoaderHelper.displayImage(model.getImage(), img_cover, mActivity);
            // The listener captures the final model and position and forwards them to setOnclick.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOnclick(model,position);
                }
            });
        }
    }
    private void setOnclick(PingObjBean.DataBean model, int position) {
        // Only a non-null model whose URL StringUtils.isEmpty does not treat as empty opens a
        // page; otherwise the toast is shown.
        if(model!=null&&!StringUtils.isEmpty(model.getUrl())){
            it = new Intent(mActivity, WebUrlActivity.class);
            // WebUrlActivity gets startType "1", the object URL as startUrl and an empty
            // startTitle.
            it.putExtra("startType", "1");
            it.putExtra("startUrl", model.getUrl());
            it.putExtra("startTitle","");
            mActivity.startActivity(it);
            // This call must follow startActivity so that the platform fade animations replace the
            // default transition.
            mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        }else{
            T.showShort(mActivity, "尽情期待");
        }
    }
}
