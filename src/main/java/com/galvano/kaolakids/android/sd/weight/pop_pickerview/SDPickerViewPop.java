/*
 * Shows a popup with three titled number pickers and a left and a right button, and reports button
 * taps to one PicekerViewActionPopListener. Callers set each picker's range and value through the
 * setPicker methods. Pressing the right button reads the text of all three pickers at that moment
 * and passes it to onClickRight. The constructor runs init, so every view exists before any setter
 * is used.
 */
package com.galvano.kaolakids.android.sd.weight.pop_pickerview;

import android.view.View;
import android.widget.TextView;

import com.galvano.kaolakids.android.R;

public class SDPickerViewPop extends SDPWindowBase {

    private int layId;
    private TextView tv_left,tv_right;
    /**
     * These are public, so callers can reach the title views and pickers directly as well as
     * through the setters.
     */
    public TextView picker_title_01, picker_title_02, picker_title_03;
    public NumberPickerView picker_date, picker_hour, picker_min;
    public PicekerViewActionPopListener mListener;

    public SDPickerViewPop(){
        this.init();
    }

    public void setmListener(PicekerViewActionPopListener mListener){
        this.mListener = mListener;
    }

    private void init(){
        setContentView(R.layout.sd_pop_pickerview);
        tv_left = getContentView().findViewById(R.id.tv_left);
        tv_right = getContentView().findViewById(R.id.tv_right);

        picker_title_01 = getContentView().findViewById(R.id.picker_title_no1);
        picker_title_02 = getContentView().findViewById(R.id.picker_title_no2);
        picker_title_03 = getContentView().findViewById(R.id.picker_title_no3);
        picker_date = getContentView().findViewById(R.id.picker_date);
        picker_hour = getContentView().findViewById(R.id.picker_hour);
        picker_min = getContentView().findViewById(R.id.picker_min);

        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickLeft(v);
                }
            }
        });

        // The values are read when the button is pressed, so any scrolling the user did is
        // included.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickRight(v, getPickerDate(), getPickerHour(), getPickerMin());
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

    public void setPickerLeft(String str){
        this.picker_title_01.setText(str);
    }
    public void setPickerMid(String str){
        this.picker_title_02.setText(str);
    }
    public void setPickerRight(String str){
        this.picker_title_03.setText(str);
    }

    /**
     * Applies the minimum, then the maximum, then the value. For example, (1, 31, 15) gives a
     * range of 1 to 31 with 15 selected.
     */
    public void setPickerDate(int minV, int maxV, int value){
        picker_date.setMinValue(minV);
        picker_date.setMaxValue(maxV);
        picker_date.setValue(value);
    }

    /**
     * Same as setPickerDate, except that the maximum is set before the minimum.
     */
    public void setPickerHour(int minV, int maxV, int value){
        picker_hour.setMaxValue(maxV);
        picker_hour.setMinValue(minV);
        picker_hour.setValue(value);
    }

    public void setPickerMin(int minV, int maxV, int value){
        picker_min.setMinValue(minV);
        picker_min.setMaxValue(maxV);
        picker_min.setValue(value);
    }

    /**
     * Returns the text that getContentByCurrValue gives for the date picker's current value. The
     * hour and minute getters work the same way.
     */
    public String getPickerDate(){
        return picker_date.getContentByCurrValue();
    }
    public String getPickerHour(){
        return picker_hour.getContentByCurrValue();
    }
    public String getPickerMin(){
        return picker_min.getContentByCurrValue();
    }


    public interface PicekerViewActionPopListener {
        void onClickLeft(View view);
        void onClickRight(View view, String day, String hour, String min);
    }
}
