/*
 * Builds a signed, unsent xUtils request for the ping lists endpoint. The arguments go into a map,
 * and the keys are reordered with the comparator cmp inherited from HttpParameters. The pairs are
 * joined into one key=value string, which gets "@" and a fixed suffix and is hashed twice with
 * MD5Util.md5 to form the signature. The same fields, headed by that signature, then make up the
 * UTF-8 multipart body of the returned request.
 */
package com.galvano.kaolakids.android.bridge.http.request.ping;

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

public class PingLists extends HttpParameters {

    public static RequestParams getHttpPingList(String type, String tid, String recmd, String page, String pages, String lng, String lat, String app, String uid) {
        RequestParams rp = null;
        // The map lets the signing loop look up each value by key after the key array has been
        // reordered.
        Map<String, String> map = new HashMap<String, String>();
        map.put("timestamp", System.currentTimeMillis() / 1000 + "");
        map.put("type", type);
        map.put("tid", tid);
        map.put("recmd", recmd);
        map.put("page", page);
        map.put("pages", pages);
        map.put("lng", lng);
        map.put("lat", lat);
        map.put("app", app);
        map.put("uid", uid);
        // This array names the keys that enter the signed string; a key put in the map or body but
        // not listed here is left out of the signature.
        String[] keys = {"timestamp", "type", "tid", "recmd", "page", "pages", "lng", "lat", "app", "uid"};
        Arrays.sort(keys, cmp);
        String orderUrl = "";
        // Pairs are joined with "&" and no leading separator, so keys a, b with values 1, 2 give
        // "a=1&b=2". A null argument is appended as the text "null" by string concatenation.
        for (int i = 0; i < keys.length; i++) {
            if (i == 0) {
                orderUrl += keys[i] + "=" + map.get(keys[i]);
            } else {
                orderUrl += "&" + keys[i] + "=" + map.get(keys[i]);

            }
        }
        String url = "https://www.service.example/" + "ping/" + "api/" + "lists";
        String secString = MD5Util.md5(MD5Util.md5(orderUrl + "@" + "YOUR_APP_SECRET"));
        Log.d("startup", secString + "," + "," + "," + "," + url);
        rp = new RequestParams(url);
        rp.setSslSocketFactory(null);
        List<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new KeyValue("signature", secString));
        // The timestamp is read back from the map instead of calling currentTimeMillis again, so
        // the value sent matches the value signed even if a second boundary passes in between.
        params.add(new KeyValue("timestamp", map.get("timestamp")));
        params.add(new KeyValue("type", type));
        params.add(new KeyValue("tid", tid));
        params.add(new KeyValue("recmd", recmd));
        params.add(new KeyValue("page", page));
        params.add(new KeyValue("pages", pages));
        params.add(new KeyValue("lng", lng));
        params.add(new KeyValue("lat", lat));
        params.add(new KeyValue("app", app));
        params.add(new KeyValue("uid", uid));
        MultipartBody body = new MultipartBody(params, "UTF-8");
        rp.setRequestBody(body);
        LogUtil.d(params.toString());
        return rp;
    }

}
