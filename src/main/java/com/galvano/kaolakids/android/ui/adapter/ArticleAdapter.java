/*
 * Shows article items as rows of the h_item_article layout and opens an article's web page on tap.
 * SDSimpleBaseAdapter picks the row layout through getLayoutId and calls bindData with the model
 * for each position. bindData writes the title, type and update time into the row, loads the
 * thumbnail and attaches a click listener. That listener passes the model to setOnclick, which
 * starts WebUrlActivity with the article URL or shows a short toast when the URL is empty.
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
import com.galvano.kaolakids.android.bridge.http.reponse.article.ArticleListBean;
import com.galvano.kaolakids.android.bridge.utils.StringUtils;
import com.galvano.kaolakids.android.bridge.utils.T;
import com.galvano.kaolakids.android.sd.adapter.SDSimpleBaseAdapter;
import com.galvano.kaolakids.android.sd.utils.SDViewBinder;
import com.galvano.kaolakids.android.sd.weight.ViewHolder;
import com.galvano.kaolakids.android.ui.activity.WebUrlActivity;

import java.util.List;

public class ArticleAdapter extends SDSimpleBaseAdapter<ArticleListBean.DataBean> {
    /**
     * Keeps the last Intent built by setOnclick and is replaced on every tap that has a URL.
     */
    private Intent it;
    private PingChildImageListAdapter pingChildImageListAdapter;
    public ArticleAdapter(List<ArticleListBean.DataBean> listModel, Activity activity) {
        super(listModel, activity);
    }

    @Override
    public int getLayoutId(int position, View convertView, ViewGroup parent) {
        return R.layout.h_item_article;
    }

    @Override
    public void bindData(final int position, View convertView, ViewGroup parent, final ArticleListBean.DataBean model) {
        TextView tvActionTitle = ViewHolder.get(R.id.tvActionTitle, convertView);
        TextView tvActionNum = ViewHolder.get(R.id.tvActionNum, convertView);
        // The local name says time, but the view looked up is tvActionDesc, and it receives the
        // update time.
        TextView tvActionTime = ViewHolder.get(R.id.tvActionDesc, convertView);
        ImageView ivActionBg = ViewHolder.get(R.id.ivActionBg, convertView);
        // With a null model nothing is bound and no listener is set, so a reused row may still
        // show its earlier item.
        if (model != null) {

            SDViewBinder.setTextView(tvActionTitle ,  model.getTitle());
            // The view named tvActionNum shows the article type string, not a count.
            SDViewBinder.setTextView(tvActionNum, model.getType());
            SDViewBinder.setTextView(tvActionTime, model.getUpdatetime());
            ImageLoaderHelper.displayImage(model.getThumb(), ivActionBg, mActivity);

                // The listener captures the final model and position parameters and defers to
                // setOnclick.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setOnclick(model,position);
                    }
                });
        }
    }
    private void setOnclick(ArticleListBean.DataBean model, int position) {
        // Only a non-null model with a URL that StringUtils.isEmpty does not treat as empty opens
        // a page; otherwise the toast is shown.
        if(model!=null&&!StringUtils.isEmpty(model.getUrl())){
            it = new Intent(mActivity, WebUrlActivity.class);
            // The page starts with startType "1", the URL as startUrl and an empty startTitle.
            it.putExtra("startType", "1");
            it.putExtra("startUrl", model.getUrl());
            it.putExtra("startTitle","");
            mActivity.startActivity(it);
            // Called directly after startActivity so that the platform fade in and fade out
            // animations apply to this launch.
            mActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        }else{
            T.showShort(mActivity, "尽情期待");
        }
    }

}
