/*
 * Describes a reply whose data is one object with name, desc, image and url. PingListBean entries
 * nest the same fields, without url.
 */
package com.galvano.kaolakids.android.bridge.http.reponse.ping;

public class PingObjBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private String desc;
        private String image;
        private String url;

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }
}
