/*
 * Describes a reply whose data is a list of entries, each holding six strings that Gson fills by
 * field name.
 */
package com.galvano.kaolakids.android.bridge.http.reponse.point;

import java.util.List;

public class PointListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        /**
         * point, money and price are all Strings. Parse them before comparing or summing, because
         * text order puts "10" before "9".
         */
        private String point;
        private String money;
        private String price;
        private String thumb;
        private String url;

        public String getName() {
            return name;
        }

        public String getPoint() {
            return point;
        }

        public String getMoney() {
            return money;
        }

        public String getPrice() {
            return price;
        }

        public String getThumb() {
            return thumb;
        }

        public String getUrl() {
            return url;
        }
    }
}
