/*
 * Confirmation dialog that adds one 15sp grey text line to the SDDialogCustom content area; empty
 * text hides it. Setters inherited from the parent return SDDialogCustom, so a chain that starts
 * with one of them loses this type.
 */
package com.galvano.kaolakids.android.sd.weight.dialogs;

import android.graphics.Color;
import android.widget.TextView;

/**
 * 确认框：标题、一段内容、取消/确定
 */
public class SDDialogConfirm extends SDDialogCustom {

    private TextView mTvContent;

    public SDDialogConfirm() {
        super();
        mTvContent = addText(mLlContent, 15, Color.parseColor("#666666"));
    }

    public SDDialogConfirm setTextContent(String text) {
        setTextOrHide(mTvContent, text);
        return this;
    }
}
