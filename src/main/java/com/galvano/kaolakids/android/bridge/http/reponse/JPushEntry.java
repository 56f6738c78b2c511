/*
 * Read-only holder for the thumb, title, remark and url strings. It has no setters, so only
 * reflection-based parsing such as Gson sets them.
 */
package com.galvano.kaolakids.android.bridge.http.reponse;

public class JPushEntry {

    private String thumb;
    private String title;
    private String remark;
    private String url;

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public String getRemark() {
        return remark;
    }

    public String getUrl() {
        return url;
    }
}
