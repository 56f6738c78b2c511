/*
 * Holds process-wide static state: login values, city and location, startup configuration,
 * search-history preference keys and handler message codes. It also provides a host check for web
 * pages. The non-final fields are plain public statics with no synchronisation. Until something
 * assigns them, they keep the initial values shown here, and location and StartUPBean stay null.
 */
package com.galvano.kaolakids.android;

import android.net.Uri;

import com.galvano.kaolakids.android.bridge.http.reponse.common.StartupBean;
import com.galvano.kaolakids.android.sd.utils.LocationUtil;

import java.util.Arrays;
import java.util.List;

public class Constant {

    // 应用标识
    public static final String IS_APP = "1";

    // 登录信息
    public static String U_TOKEN = "";
    public static String U_TOKEN_TIME = "";
    public static String U_UID = "";
    public static String userJpushId = "";
    public static String IMG_TOKEN = "";
    public static int PayStyle = 0;

    // 城市与定位
    public static String cityId = "1";
    /**
     * Starts empty, while cityId above starts as "1", so code that reads both before any
     * assignment sees a city id with no name.
     */
    public static String cityName = "";
    /**
     * Null until assigned; StartUPBean above is null in the same way.
     */
    public static LocationUtil.CityLocation location;

    // 启动配置
    public static StartupBean StartUPBean;

    public static final String URL_DEFAULT_WEB = "https://www.service.example/index.php?m=mobile";

    // 本应用自己的网页，只有它们能调用 "wv"
    private static final List<String> WEB_HOSTS = Arrays.asList("www.service.example", "www.app.example", "app.example",
            "portal.example", "www.app-help.example", "www.app-host.example", "www.app-site.example", "www.kids-portal.example",
            "www.pointmall.example", "www.shop-portal.example", "www.spotapp.example", "www.storefront.example", "www.toyshop.example");

    /**
     * Returns false for a null URL, so callers need no separate null check.
     */
    public static boolean isAppPage(String url) {
        // Compares the exact parsed host, so a subdomain such as "m.app.example" does not match. A
        // URL with no host, such as a relative path, gives a null host, which the list does not
        // contain.
        return url != null && WEB_HOSTS.contains(Uri.parse(url).getHost());
    }

    // 搜索历史（每个标签一个）
    public static final String SP_HIS_1 = "SP_HIS_1";
    /**
     * Each tab uses its own key, so histories stay apart; a new tab needs a new distinct key.
     */
    public static final String SP_HIS_2 = "SP_HIS_2";
    public static final String SP_HIS_3 = "SP_HIS_3";
    public static final String SP_HIS_4 = "SP_HIS_4";

    // 消息列表：成功 GET_BROADCAST，失败（没有更多）GET_BROADCAST + 1
    public static final int GET_BROADCAST = 201;

    public static class UI {
        /**
         * Evaluates to 202, which is the code MyCallBack sends as what + 1 when it is built with
         * GET_BROADCAST and the reply fails. A handler can therefore read a failed page load as
         * "no more data".
         */
        public static final int LOAD_NO_MORE = GET_BROADCAST + 1;
        /**
         * Kept distinct from 201 and 202, so one handler can switch on all three codes.
         */
        public static final int STOP_REFRESH = 203;
    }
}
