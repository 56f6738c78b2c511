/*
 * Lists entries pairing a cateid with a name. Ids stay Strings, so numeric JSON ids arrive as
 * text.
 */
package com.galvano.kaolakids.android.bridge.http.reponse.common;

import java.util.List;

public class CateBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String cateid;
        private String name;

        public String getCateid() {
            return cateid;
        }

        public String getName() {
            return name;
        }
    }
}
