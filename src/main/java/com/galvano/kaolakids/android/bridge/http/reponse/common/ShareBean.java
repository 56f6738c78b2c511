/*
 * Mutable holder for image, name and url strings. Unlike the other holders here it has setters, so
 * code can build or change one directly.
 */
package com.galvano.kaolakids.android.bridge.http.reponse.common;

public class ShareBean {

    private String img;
    private String name;
    private String url;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
