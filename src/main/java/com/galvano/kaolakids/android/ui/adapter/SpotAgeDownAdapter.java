/*
 * Shows one filter group per row, with a title and a LabelsView holding the names of the group's
 * options. When a label's selection changes, the adapter forwards the change through
 * onClickLablesListener with both the row index and the label index. This lets the caller track
 * which option is selected in which group. setViewNum separately attaches a red numeric badge to a
 * view the caller passes in.
 */
package com.galvano.kaolakids.android.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.bridge.http.reponse.spot.SpotFilterBean;
import com.galvano.kaolakids.android.sd.adapter.SDSimpleBaseAdapter;
import com.galvano.kaolakids.android.sd.utils.SDViewBinder;
import com.galvano.kaolakids.android.sd.weight.ViewHolder;
import com.galvano.kaolakids.android.ui.views.CircleBadgeView;

import java.util.ArrayList;
import java.util.List;

public class SpotAgeDownAdapter extends SDSimpleBaseAdapter<SpotFilterBean.DataBean.FilterBean> {
	/**
	 * Holds the badge from the most recent setViewNum call.
	 */
	private CircleBadgeView badge;
	private Intent intent;
	/**
	 * Must be set through setOnclickLablesListener before any label selection changes, because the
	 * select-change callback calls it without a null check.
	 */
	private onClickLablesListener onclickLablesListener;

	public void setOnclickLablesListener(onClickLablesListener onclickLablesListener) {
		this.onclickLablesListener = onclickLablesListener;
	}


	public SpotAgeDownAdapter(List<SpotFilterBean.DataBean.FilterBean> listModel, Activity context) {
        super(listModel, context);

    }

    @Override
    public int getLayoutId(int position, View convertView, ViewGroup parent) {
        return R.layout.h_item_spot_age;
    }




    @Override
    public void bindData(final int position, View convertView, ViewGroup parent, final SpotFilterBean.DataBean.FilterBean model) {
        TextView tv_name = ViewHolder.get(R.id.tv_spot_title, convertView);
        LabelsView labels = ViewHolder.get(R.id.labels, convertView);
        // A null model binds nothing, and the row keeps its previous title and labels.
        if (model != null) {
            SDViewBinder.setTextView(tv_name, model.getTitle());

            // Label texts are taken in list order from each option's name, so the label index pos
            // in the callbacks is also the index into model.getDatas().
            ArrayList<String> label = new ArrayList<>();
            // getDatas() must not be null; an empty list gives a row with no labels.
            for (int i = 0; i < model.getDatas().size(); i++) {
                label.add(model.getDatas().get(i).getName());
            }
            labels.setLabels(label);
            // Plain label clicks are ignored here; only selection changes reach the listener.
            labels.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
                @Override
                public void onLabelClick(View label, String labelText, int pos) {

                }
            });


            labels.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
                @Override
                public void onLabelSelectChange(View label, String labelText, boolean isSelect, int pos) {

                    // position is the group's row and pos is the label within that row. For
                    // example, selecting the third label of the second row reports position 1, pos
                    // 2 and isSelect true.
                    onclickLablesListener.onClickLables(label,position,pos,isSelect);

                }

            });

        }
    }


    /**
     * Each call creates a new CircleBadgeView on target, showing num as text at size 8, centred on
     * the red color resource, with badge position 5. It then shows the badge.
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
	/**
	 * Callback for label selection changes, receiving the label view, the group's row index, the
	 * label's index and its new selected state.
	 */
	public interface onClickLablesListener {
		void onClickLables(View label,int position, int pos,boolean isSelected);
	}
}
