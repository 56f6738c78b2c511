/*
 * Lists banner entries made of an image string and a link string. HomeBannerHolder loads each
 * entry's image URL into its page.
 */
package com.galvano.kaolakids.android.bridge.http.reponse.common;

import java.util.List;

public class AdBrandEntivity {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String image;
        private String link;

        public String getImage() {
            return image;
        }

        public String getLink() {
            return link;
        }
    }
}
