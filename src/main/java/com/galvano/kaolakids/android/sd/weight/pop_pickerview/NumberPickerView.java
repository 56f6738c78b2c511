/*
 * A NumberPicker that scrolls without a soft keyboard and reads or swaps its displayed labels by
 * index.
 */
package com.galvano.kaolakids.android.sd.weight.pop_pickerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 滚轮选择器：按下标选值，可换一组显示内容
 */
public class NumberPickerView extends NumberPicker {

    public NumberPickerView(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS); // 只滚动，不弹键盘
    }

    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    /**
     * 当前值对应的显示内容
     */
    public String getContentByCurrValue() {
        String[] values = getDisplayedValues();
        if (values == null) {
            return String.valueOf(getValue());
        }
        // Labels are indexed from the minimum value: with min 0 and value 2, the third label is
        // returned.
        return values[getValue() - getMinValue()];
    }

    /**
     * 换成新的显示内容，取值范围变为 0 .. 长度-1
     */
    public void refreshByNewDisplayedValues(String[] values) {
        // Clearing the old labels first keeps the old array from being paired with the new range.
        // The values must be non-empty, because an empty array asks for max -1.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(values.length - 1);
        setDisplayedValues(values);
    }
}
