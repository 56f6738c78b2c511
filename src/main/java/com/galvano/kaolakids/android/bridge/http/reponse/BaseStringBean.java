/*
 * Holds a reply's msg and its untyped data; Gson fills data with maps, lists, strings or doubles.
 */
package com.galvano.kaolakids.android.bridge.http.reponse;

public class BaseStringBean {

    private String msg;
    private Object data;

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
