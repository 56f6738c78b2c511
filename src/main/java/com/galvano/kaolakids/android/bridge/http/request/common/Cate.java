/*
 * Builds the xUtils request for the common cate endpoint, posting pages and app as a signed
 * multipart form. Timestamp, pages and app are sorted by key with the inherited comparator cmp,
 * joined into one query-style string and hashed twice with MD5Util. That signature travels in the
 * body beside the plain values.
 */
package com.galvano.kaolakids.android.bridge.http.request.common;

import android.util.Log;

import com.galvano.kaolakids.android.bridge.http.HttpParameters;
import com.galvano.kaolakids.android.bridge.utils.MD5Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.KeyValue;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;

public class Cate extends HttpParameters {

    public static RequestParams getHttpCommonCate(String pages, String app) {

        Map<String, String> maps = new HashMap<String, String>();
        // Seconds since the epoch, so 1700000000123 ms becomes "1700000000"; this one string is
        // both signed and sent.
        maps.put("timestamp", System.currentTimeMillis() / 1000 + "");
        maps.put("pages", pages);
        maps.put("app", app);
        String[] mapsKeys = new String[]{"timestamp", "pages", "app"};
        Arrays.sort(mapsKeys, cmp);
        // Build the sorted "key=value&..." string that gets signed
        String orderUrl = "";
        // The first pair gets no leading '&', so three keys give "k1=v1&k2=v2&k3=v3"; a null
        // argument enters as the text "null".
        for (int i = 0; i < mapsKeys.length; i++) {
            if (i == 0) {
                orderUrl += mapsKeys[i] + "=" + maps.get(mapsKeys[i]);
            } else {
                orderUrl += "&" + mapsKeys[i] + "=" + maps.get(mapsKeys[i]);
            }
        }

        String signature = MD5Util.md5(MD5Util.md5(orderUrl + "@YOUR_API_SECRET"));
        String url = "https://api.service.example/common/api/cate";
        Log.d("startup", signature + ",,,," + url);
        RequestParams params = new RequestParams(url);

        params.setSslSocketFactory(null);

        List<KeyValue> listMultipartParams = new ArrayList<KeyValue>();

        listMultipartParams.add(new KeyValue("signature", signature));
        // Read back from the map so the sent timestamp is exactly the signed one.
        listMultipartParams.add(new KeyValue("timestamp", maps.get("timestamp")));
        listMultipartParams.add(new KeyValue("pages", pages));
        listMultipartParams.add(new KeyValue("app", app));

        MultipartBody entity = new MultipartBody(listMultipartParams, "UTF-8");

        params.setRequestBody(entity);
        LogUtil.d(listMultipartParams.toString());
        return params;
    }
}
