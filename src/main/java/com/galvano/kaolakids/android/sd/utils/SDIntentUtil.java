/*
 * Builds a dial intent with the number filled in; the number is appended to tel: exactly as given.
 */
package com.galvano.kaolakids.android.sd.utils;

import android.content.Intent;
import android.net.Uri;

public class SDIntentUtil {

    /**
     * 打开拨号界面并填好号码（ACTION_DIAL 无需 CALL_PHONE 权限）
     */
    public static Intent getIntentCallPhone(String phoneNumber) {
        return new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
    }
}
