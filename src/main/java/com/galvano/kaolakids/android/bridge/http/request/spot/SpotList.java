/*
 * Builds a signed, unsent xUtils request for the spot lists endpoint from nine filter and paging
 * arguments plus a seconds timestamp. Values go into a map keyed by name, the key array is
 * reordered with the inherited comparator cmp, and the loop joins the pairs into one "&"-separated
 * string. That string, with "@" and a fixed suffix appended, is hashed twice with MD5Util.md5. The
 * signature is sent first in a UTF-8 multipart body, followed by the same values.
 */
package com.galvano.kaolakids.android.bridge.http.request.spot;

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

public class SpotList extends HttpParameters {

    public static RequestParams getHttpSpotList(String city, String type, String sort, String age, String page, String position, String app, String price, String keyword) {
        RequestParams rp = null;
        Map<String, String> map = new HashMap<String, String>();
        map.put("timestamp", System.currentTimeMillis() / 1000 + "");
        map.put("type", type);
        map.put("city", city);
        map.put("sort", sort);
        map.put("page", page);
        map.put("age", age);
        map.put("position", position);
        map.put("price", price);
        map.put("app", app);
        map.put("keyword", keyword);
        // All ten keys put in the map appear here, so every body field other than signature itself
        // is covered by the signature.
        String[] keys = {"timestamp", "type", "city", "sort", "page", "age", "position", "price", "app", "keyword"};
        Arrays.sort(keys, cmp);
        String orderUrl = "";
        // Each pair after the first gets a leading "&", so no trailing separator appears. Null
        // arguments show up as "null" in the signed text.
        for (int i = 0; i < keys.length; i++) {
            if (i == 0) {
                orderUrl += keys[i] + "=" + map.get(keys[i]);
            } else {
                orderUrl += "&" + keys[i] + "=" + map.get(keys[i]);

            }
        }
        String url = "https://www.service.example/" + "spot/" + "api/" + "lists";
        String secString = MD5Util.md5(MD5Util.md5(orderUrl + "@" + "YOUR_APP_SECRET"));
        Log.d("startup", secString + "," + "," + "," + "," + url);
        rp = new RequestParams(url);
        rp.setSslSocketFactory(null);
        List<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new KeyValue("signature", secString));
        // The mapped timestamp is reused so a second boundary passing between signing and building
        // the body cannot make the two values differ.
        params.add(new KeyValue("timestamp", map.get("timestamp")));
        params.add(new KeyValue("type", type));
        params.add(new KeyValue("city", city));
        params.add(new KeyValue("sort", sort));
        params.add(new KeyValue("page", page));
        params.add(new KeyValue("age", age));
        params.add(new KeyValue("position", position));
        params.add(new KeyValue("price", price));
        params.add(new KeyValue("app", app));
        params.add(new KeyValue("keyword", keyword));
        MultipartBody body = new MultipartBody(params, "UTF-8");
        rp.setRequestBody(body);
        LogUtil.d(params.toString());
        return rp;
    }
}
