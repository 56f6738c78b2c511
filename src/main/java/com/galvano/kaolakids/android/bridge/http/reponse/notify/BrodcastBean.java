/*
 * Lists entries of title, content, thumb and url. NotifyListBean has the same shape, except that
 * it holds time in place of thumb.
 */
package com.galvano.kaolakids.android.bridge.http.reponse.notify;

import java.util.List;

public class BrodcastBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        private String content;
        private String thumb;
        /**
         * May be null when the JSON lacks url, so check it before opening a page.
         */
        private String url;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getThumb() {
            return thumb;
        }

        public String getUrl() {
            return url;
        }
    }
}
