/*
 * Describes a reply whose data is a list of entries. Each entry nests an ob object, a user object
 * and a list of image objects, alongside four strings. Gson fills every level by field name.
 */
package com.galvano.kaolakids.android.bridge.http.reponse.ping;

import java.util.List;

public class PingListBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Either nested object is null when its key is missing, so guard before calling its
         * getters.
         */
        private ObBean ob;
        private UserBean user;
        /**
         * distance and score are Strings, so numeric JSON values arrive as text and must be parsed
         * before comparison.
         */
        private String distance;
        private String content;
        private String url;
        private String score;
        /**
         * A list of objects, each with one image field, so JSON like [{"image":"…"}] is expected;
         * a bare array of strings makes parsing fail.
         */
        private List<ImagesBean> images;

        public ObBean getOb() {
            return ob;
        }

        public UserBean getUser() {
            return user;
        }

        public String getDistance() {
            return distance;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }

        public String getScore() {
            return score;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        /**
         * Has the same name, desc and image fields as PingObjBean.DataBean, minus url, but it is a
         * distinct type.
         */
        public static class ObBean {

            private String name;
            private String desc;
            private String image;

            public String getName() {
                return name;
            }

            public String getDesc() {
                return desc;
            }

            public String getImage() {
                return image;
            }
        }

        /**
         * Separate from the top-level UserBean in the user package despite the shared name; it
         * holds only nickname and avatar.
         */
        public static class UserBean {

            private String nickname;
            private String avatar;

            public String getNickname() {
                return nickname;
            }

            public String getAvatar() {
                return avatar;
            }
        }

        public static class ImagesBean {

            private String image;

            public String getImage() {
                return image;
            }
        }
    }
}
