/*
 * Lists entries that each hold one keyword string; a missing data key leaves the list null.
 */
package com.galvano.kaolakids.android.bridge.http.reponse.common;

import java.util.List;

public class KeywordsBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String keyword;

        public String getKeyword() {
            return keyword;
        }
    }
}
