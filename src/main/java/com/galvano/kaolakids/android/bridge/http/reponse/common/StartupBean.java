/*
 * Describes a reply whose data is one object of six strings. Constant.StartUPBean holds an
 * instance of this type for app-wide reads.
 */
package com.galvano.kaolakids.android.bridge.http.reponse.common;

public class StartupBean {

    /**
     * Null when the reply has no data object, so check getData() before calling the getters below.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Underscored field names must match the JSON keys exactly, since no name mapping is
         * declared.
         */
        private String lord_intro;
        private String cookie_pre;
        private String share_title;
        private String share_link;
        private String share_desc;
        private String start_url;

        public String getLord_intro() {
            return lord_intro;
        }

        public String getCookie_pre() {
            return cookie_pre;
        }

        public String getShare_title() {
            return share_title;
        }

        public String getShare_link() {
            return share_link;
        }

        public String getShare_desc() {
            return share_desc;
        }

        public String getStart_url() {
            return start_url;
        }
    }
}
