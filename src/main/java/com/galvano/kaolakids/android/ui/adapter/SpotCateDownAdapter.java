/*
 * List adapter for the place-category drop-down. Every row uses the same sd_item_pop_lv layout,
 * and each TypeBean's name is written into that layout's tv_address text view.
 */
package com.galvano.kaolakids.android.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.http.reponse.spot.SpotFilterBean;
import com.galvano.kaolakids.android.sd.adapter.SDSimpleBaseAdapter;
import com.galvano.kaolakids.android.sd.utils.SDViewBinder;
import com.galvano.kaolakids.android.sd.weight.ViewHolder;

import java.util.List;

/**
 * 场所分类下拉列表
 */
public class SpotCateDownAdapter extends SDSimpleBaseAdapter<SpotFilterBean.DataBean.TypeBean> {

    public SpotCateDownAdapter(Activity activity, List<SpotFilterBean.DataBean.TypeBean> listModel) {
        super(listModel, activity);
    }

    @Override
    public int getLayoutId(int position, View convertView, ViewGroup parent) {
        // Every position gets the same row layout, whatever the item.
        return R.layout.sd_item_pop_lv;
    }

    @Override
    public void bindData(int position, View convertView, ViewGroup parent, SpotFilterBean.DataBean.TypeBean model) {
        TextView tv_name = ViewHolder.get(R.id.tv_address, convertView);
        // A null model skips the update, so the row keeps whatever text it already shows.
        if (model != null) {
            SDViewBinder.setTextView(tv_name, model.getName());
        }
    }
}
