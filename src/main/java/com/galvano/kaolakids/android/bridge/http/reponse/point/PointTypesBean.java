/*
 * Lists entries with name, logo and url strings; a missing data key leaves the list null.
 */
package com.galvano.kaolakids.android.bridge.http.reponse.point;

import java.util.List;

public class PointTypesBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        private String logo;
        private String url;

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public String getUrl() {
            return url;
        }
    }
}
