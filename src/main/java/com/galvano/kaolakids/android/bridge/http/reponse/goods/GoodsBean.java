/*
 * Describes a reply whose data is a list of goods entries, each holding seven strings that Gson
 * fills by field name.
 */
package com.galvano.kaolakids.android.bridge.http.reponse.goods;

import java.util.List;

public class GoodsBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private String desc;
        /**
         * Kept as a String, so any flag test must compare text rather than a boolean.
         */
        private String ispintuan;
        /**
         * Prices are Strings, so a JSON number arrives as its text; for example, 9.9 becomes
         * "9.9". Parse it before any calculation.
         */
        private String pin_price;
        private String price;
        private String thumb;
        private String url;

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getIspintuan() {
            return ispintuan;
        }

        public String getPin_price() {
            return pin_price;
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
