/*
 * Builds a signed, unsent xUtils request for the point lists endpoint from tid, order, priv, page,
 * app and keyword. It uses the same scheme as the other signed builders: a map of values, keys
 * reordered by the inherited comparator cmp, and a joined key=value string hashed twice with
 * MD5Util.md5 after an "@" suffix. The result is a UTF-8 multipart body led by the signature.
 */
package com.galvano.kaolakids.android.bridge.http.request.point;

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

public class PointList extends HttpParameters {
    public static RequestParams getHttpPointLists(String tid, String order, String priv, String page, String app, String keyword) {
        RequestParams rp = null;
        Map<String, String> map = new HashMap<String, String>();
        map.put("timestamp", System.currentTimeMillis() / 1000 + "");
        map.put("tid", tid);
        map.put("page", page);
        map.put("priv", priv);
        map.put("app", app);
        map.put("order", order);
        map.put("keyword", keyword);
        // The key array and the map must hold the same seven names, since a key missing from the
        // map would enter the signed string as "key=null".
        String[] keys = {"timestamp", "tid", "page", "priv", "app", "order", "keyword"};
        Arrays.sort(keys, cmp);
        String orderUrl = "";
        for (int i = 0; i < keys.length; i++) {
            if (i == 0) {
                orderUrl += keys[i] + "=" + map.get(keys[i]);
            } else {
                orderUrl += "&" + keys[i] + "=" + map.get(keys[i]);

            }
        }
        String url = "https://www.service.example/" + "point/" + "api/" + "lists";
        // The double hash covers orderUrl plus "@" and a fixed suffix, so any change to a value,
        // to the key order or to the separators yields a different signature.
        String secString = MD5Util.md5(MD5Util.md5(orderUrl + "@" + "YOUR_APP_SECRET"));
        Log.d("startup", secString + "," + "," + "," + "," + url);
        rp = new RequestParams(url);
        rp.setSslSocketFactory(null);
        List<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new KeyValue("signature", secString));
        // Reusing the mapped timestamp keeps the sent value identical to the one inside the signed
        // string.
        params.add(new KeyValue("timestamp", map.get("timestamp")));
        params.add(new KeyValue("tid", tid));
        params.add(new KeyValue("page", page));
        params.add(new KeyValue("priv", priv));
        params.add(new KeyValue("app", app));
        params.add(new KeyValue("order", order));
        params.add(new KeyValue("keyword", keyword));
        MultipartBody body = new MultipartBody(params, "UTF-8");
        rp.setRequestBody(body);
        LogUtil.d(params.toString());
        return rp;
    }

}
