/*
 * Lists entries pairing a cityid with a name. Ids stay Strings, so a numeric JSON id arrives as
 * text, matching Constant.cityId.
 */
package com.galvano.kaolakids.android.bridge.http.reponse.common;

import java.util.List;

public class CityBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String cityid;
        private String name;

        public String getCityid() {
            return cityid;
        }

        public String getName() {
            return name;
        }
    }
}
