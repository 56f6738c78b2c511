/*
 * Shows a popup with a left and a right button above a list of PopText rows, and reports taps to
 * one PicekerViewActionPopListener. A row tap stores that row's name and position, tells the
 * listener through setItem and highlights the row. The right button then hands the stored pair to
 * onClickRight. The constructor runs init, so all views exist before any setter is called.
 */
package com.galvano.kaolakids.android.sd.weight.pop_pickerview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galvano.kaolakids.android.R;
import com.galvano.kaolakids.android.sd.adapter.SDSimpleBaseAdapter;
import com.galvano.kaolakids.android.sd.entity.PopText;
import com.galvano.kaolakids.android.sd.utils.LogUtil;
import com.galvano.kaolakids.android.sd.utils.SDViewBinder;
import com.galvano.kaolakids.android.sd.weight.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SDPTextPop extends SDPWindowBase {

    private int layId;
    private TextView tv_left,tv_right;
    private ListView lv_pop;
    private PopWindowAdapter adapter;
    private List<PopText> listBean = new ArrayList<>();
    public PicekerViewActionPopListener mListener;
    /**
     * The row adapter uses this for its color resources, and init passes it to that adapter, so
     * the constructor must assign it before calling init.
     */
    private Activity mActivity;
    /**
     * Name and position of the last tapped row. Before any tap they hold null and 0 unless they
     * are set from outside.
     */
    private String sSelectStr;
    private int sSelectPos;

    public SDPTextPop(Activity mActivity){
        this.mActivity = mActivity;
        this.init();
    }


    public String getsSelectStr() {
        return sSelectStr;
    }

    public int getsSelectPos() {
        return sSelectPos;
    }

    public void setsSelectPos(int sSelectPos) {
        this.sSelectPos = sSelectPos;
    }

    public void setsSelectStr(String sSelectStr) {
        this.sSelectStr = sSelectStr;
    }

    public void setmListener(PicekerViewActionPopListener mListener){
        this.mListener = mListener;
    }

    private void init(){
        setContentView(R.layout.sd_pop_text);
        tv_left = getContentView().findViewById(R.id.tv_left);
        tv_right = getContentView().findViewById(R.id.tv_right);
        lv_pop = getContentView().findViewById(R.id.lv_pop);
        adapter = new PopWindowAdapter(listBean, mActivity);
        lv_pop.setAdapter(adapter);

        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickLeft(v);
                }
            }
        });

        // Passes the stored selection, not the row currently drawn highlighted. Both match after a
        // tap, but calling setsSelectPos from outside changes only the reported value.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    LogUtil.d(getsSelectStr());
                    mListener.onClickRight(v, getsSelectStr(), getsSelectPos());
                }
            }
        });
    }

    public int getView(){
        return layId;
    }

    public void setView(int layId){
        this.layId = layId;
    }

    public void setTextLeft(String str){
        this.tv_left.setText(str);
    }

    public void setTextRight(String str){
        this.tv_right.setText(str);
    }

    /**
     * Replaces the list reference, hands it to the adapter and refreshes. The stored selection is
     * not reset, so it may still name an entry of the previous list.
     */
    public void setLvData(List<PopText> list){
        listBean = list;
        adapter.setData(listBean);
        adapter.notifyDataSetChanged();
    }


    public interface SDLvItemDataListener{
        void setItem(String str);
    }


    class PopWindowAdapter extends SDSimpleBaseAdapter<PopText> {

        /**
         * @param listModel  数据
         * @param activity
         */
        public PopWindowAdapter(final List<PopText> listModel, final Activity activity) {
            super(listModel, activity);
        }

        @Override
        public int getLayoutId(int position, View convertView, ViewGroup parent) {
            return R.layout.sd_item_pop_lv;
        }

        @Override
        public void bindData(final int position, final View convertView, final ViewGroup parent, final PopText model) {

            TextView tv_address = ViewHolder.get(R.id.tv_address, convertView);
            if(model != null) {
                SDViewBinder.setTextView(tv_address, model.getName());
                // Only the row matching the adapter's selected position gets color_text2 at 13sp;
                // every other row uses color_text4 at 10sp. After a tap, the highlight therefore
                // moves when the list is redrawn.
                if (position == getmSelectedPosition()) {
                    tv_address.setTextColor(mActivity.getResources().getColor(R.color.color_text2));
                    tv_address.setTextSize(13);
                } else {
                    tv_address.setTextColor(mActivity.getResources().getColor(R.color.color_text4));
                    tv_address.setTextSize(10);
                }

                // A new click listener is set on every bind because row views are recycled and
                // would otherwise keep the position and model of the row they showed before.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener set, a tap does nothing at all: the selection is
                        // neither stored nor highlighted.
                        if (mListener != null) {
                            LogUtil.d(model.getName());
                            setsSelectStr(model.getName());
                            setsSelectPos(position);
                            mListener.setItem(model.getName(), position);
                            setmSelectedPosition(position, true);
                            notifyDataSetChanged();
                        }
                    }
                });

            }
        }
    }

    public interface PicekerViewActionPopListener {
        void onClickLeft(View view);
        void onClickRight(View view, String str, int pos);
        void setItem(String str, int pos);
    }
}
