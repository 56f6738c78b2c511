/*
 * Describes a reply whose data is a list of entries, each holding seven strings that Gson fills by
 * field name.
 */
package com.galvano.kaolakids.android.bridge.http.reponse.spot;

import java.util.List;

public class SpotListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private String type;
        /**
         * distance, price and score are all Strings. Parse them before sorting or arithmetic,
         * because text order puts "10" before "9".
         */
        private String distance;
        private String thumb;
        private String url;
        private String price;
        private String score;

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getDistance() {
            return distance;
        }

        public String getThumb() {
            return thumb;
        }

        public String getUrl() {
            return url;
        }

        public String getPrice() {
            return price;
        }

        public String getScore() {
            return score;
        }
    }
}
