/*
 * Describes a reply whose data is a list of entries of five strings. Missing keys leave the
 * matching getter returning null.
 */
package com.galvano.kaolakids.android.bridge.http.reponse.article;

import java.util.List;

public class ArticleListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        private String type;
        /**
         * Kept as raw text; any date parsing is left to the caller.
         */
        private String updatetime;
        private String thumb;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getType() {
            return type;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public String getThumb() {
            return thumb;
        }

        public String getUrl() {
            return url;
        }
    }
}
