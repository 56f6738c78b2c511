/*
 * Holds a login reply's msg and a data object with token and token_time strings. These are the
 * same types as Constant's U_TOKEN and U_TOKEN_TIME.
 */
package com.galvano.kaolakids.android.bridge.http.reponse.member;

public class LoginBean {

    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String token;
        private String token_time;

        public String getToken() {
            return token;
        }

        public String getToken_time() {
            return token_time;
        }
    }
}
