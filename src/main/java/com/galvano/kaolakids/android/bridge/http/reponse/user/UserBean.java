/*
 * Describes a reply whose data is one object of twelve strings for a user's profile values. Gson
 * fills the fields by name; any key missing from the JSON leaves its getter returning null.
 */
package com.galvano.kaolakids.android.bridge.http.reponse.user;

public class UserBean {

    /**
     * Null when the reply lacks a data object, so check it before calling the getters below.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String avatar;
        private String realname;
        private String mobile;
        private String email;
        private String birthday;
        private String nickname;
        private String sex;
        /**
         * A String, like Constant.U_UID, so it can be copied there without conversion.
         */
        private String uid;
        private String lord;
        private String ping;
        /**
         * A String, so tests must compare text; a missing key gives null rather than false.
         */
        private String is_sign;
        /**
         * Kept as text; parse it before any arithmetic.
         */
        private String point;

        public String getAvatar() {
            return avatar;
        }

        public String getRealname() {
            return realname;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSex() {
            return sex;
        }

        public String getUid() {
            return uid;
        }

        public String getLord() {
            return lord;
        }

        public String getPing() {
            return ping;
        }

        public String getIs_sign() {
            return is_sign;
        }

        public String getPoint() {
            return point;
        }
    }
}
