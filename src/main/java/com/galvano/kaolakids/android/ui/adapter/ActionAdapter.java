/*
 * Shows activity items as rows of the h_item_action layout and opens an item's web page when its
 * row is tapped. SDSimpleBaseAdapter takes the row layout from getLayoutId and calls bindData with
 * the model for each position. bindData fills in the title, count, cover image and a status flag,
 * then attaches a click listener that passes the model to setOnclick. setOnclick starts
 * WebUrlActivity with the item's URL, or shows a short toast when there is no URL.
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
import com.galvano.kaolakids.android.bridge.http.reponse.action.ActionBean;
import com.galvano.kaolakids.android.bridge.utils.StringUtils;
import com.galvano.kaolakids.android.bridge.utils.T;
import com.galvano.kaolakids.android.sd.adapter.SDSimpleBaseAdapter;
import com.galvano.kaolakids.android.sd.utils.SDViewBinder;
import com.galvano.kaolakids.android.sd.weight.ViewHolder;
import com.galvano.kaolakids.android.ui.activity.WebUrlActivity;

import java.util.List;

public class ActionAdapter extends SDSimpleBaseAdapter<ActionBean.DataBean> {
    /**
     * Holds the Intent that setOnclick built most recently; each tap with a URL replaces it.
     */
    private Intent it;
    private PingChildImageListAdapter pingChildImageListAdapter;
    public ActionAdapter(List<ActionBean.DataBean> listModel, Activity activity) {
        super(listModel, activity);
    }

    @Override
    public int getLayoutId(int position, View convertView, ViewGroup parent) {
        return R.layout.h_item_action;
    }

    @Override
    public void bindData(final int position, View convertView, ViewGroup parent, final ActionBean.DataBean model) {
        TextView tvActionTitle = ViewHolder.get(R.id.tvActionTitle, convertView);
        TextView tvActionNum = ViewHolder.get(R.id.tvActionNum, convertView);
        ImageView ivActionBg = ViewHolder.get(R.id.ivActionBg, convertView);
        ImageView ivActionFlag = ViewHolder.get(R.id.ivActionFlag, convertView);

        // A null model skips all binding and the listener, so a reused row view may keep the texts
        // and click target of the item it showed before.
        if (model != null) {

            // The city name goes in square brackets ahead of the title, so city "A" and title "B"
            // give "[A]B".
            SDViewBinder.setTextView(tvActionTitle, "["+model.getCityname() +"]"+ model.getTitle());
            SDViewBinder.setTextView(tvActionNum, model.getCount());
            ImageLoaderHelper.displayImage(model.getThumb(), ivActionBg, mActivity);

            // equals is called on the literal, so a null state name does not throw and falls
            // through to the else branch, which shows the ic_action_over flag.
            if("报名中".equals(model.getState_name())){
                ImageLoaderHelper.displayImage(model.getThumb(), ivActionBg, mActivity);
                ivActionFlag.setImageResource(R.mipmap.ic_action_ing);
            }else{
                ivActionFlag.setImageResource(R.mipmap.ic_action_over);
            }
            // The anonymous listener captures model and position, which is why bindData declares
            // both parameters final.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOnclick(model,position);
                }
            });
        }
    }
    private void setOnclick(ActionBean.DataBean model, int position) {
        // A tap counts as openable only with a non-null model whose URL StringUtils.isEmpty does
        // not treat as empty; every other case falls to the toast.
        if(model!=null&&!StringUtils.isEmpty(model.getUrl())){
            it = new Intent(mActivity, WebUrlActivity.class);
            // The page opens with startType "1", the item URL as startUrl and an empty startTitle.
            it.putExtra("startType", "1");
            it.putExtra("startUrl", model.getUrl());
            it.putExtra("startTitle","");
            mActivity.startActivity(it);
            // This is called right after startActivity, so the platform fade animations replace
            // the default window transition for this launch.
            mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        }else{
            T.showShort(mActivity, "尽情期待");
        }
    }

}
