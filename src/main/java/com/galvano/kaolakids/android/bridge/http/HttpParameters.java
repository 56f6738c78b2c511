/*
 * Shares the key ordering that request builders use when forming strings to sign.
 */
package com.galvano.kaolakids.android.bridge.http;

import java.util.Comparator;

public class HttpParameters {

    // 签名参数按键名升序
    protected static final Comparator<String> cmp = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            // Plain String order by character code, so "cityid" sorts before "clientid" because
            // 'i' comes before 'l'.
            return a.compareTo(b);
        }
    };
}
