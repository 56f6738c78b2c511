/*
 * Holds a reply whose data is a single string.
 */
package com.galvano.kaolakids.android.bridge.http.reponse.common;

public class ScanBean {

    private String data;

    public String getData() {
        return data;
    }
}
