/*
 * Describes a reply whose data is a list of entries, each holding six strings. Gson fills the
 * fields by matching field names to JSON keys exactly, so renaming a field such as state_name
 * breaks parsing.
 */
package com.galvano.kaolakids.android.bridge.http.reponse.action;

import java.util.List;

public class ActionBean {

    /**
     * Null when the reply has no data key, so check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * Static, so Gson can build entries without an outer instance. count stays a String, so a
     * numeric JSON value arrives as its text and must be parsed before any arithmetic.
     */
    public static class DataBean {

        private String cityname;
        private String title;
        private String count;
        private String thumb;
        private String state_name;
        private String url;

        public String getCityname() {
            return cityname;
        }

        public String getTitle() {
            return title;
        }

        public String getCount() {
            return count;
        }

        public String getThumb() {
            return thumb;
        }

        public String getState_name() {
            return state_name;
        }

        public String getUrl() {
            return url;
        }
    }
}
