/*
 * Builds a signed, unsent xUtils request for the spot lordAdd endpoint. It carries city, type,
 * age, name, image, location, app, token, address and tel with a seconds timestamp in a UTF-8
 * multipart body. The map receives every field, but the key array names only timestamp and app, so
 * the signed string joins just those two. They are ordered by the inherited comparator cmp, then
 * "@" and a fixed suffix are appended and the text is hashed twice with MD5Util.md5.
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
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;

public class SpotLordAdd extends HttpParameters {

    public static RequestParams getHttpSpotLordAdd(String city, String type, String age, String name, String image, String location, String app, String token,String address,String tel) {
        RequestParams rp = null;
        Map<String, String> map = new HashMap<String, String>();
        map.put("timestamp", System.currentTimeMillis() / 1000 + "");
        map.put("city", city);
        map.put("type", type);
        map.put("age", age);
        map.put("name", name);
        map.put("image", image);
        map.put("location", location);
        map.put("app", app);
        map.put("token", token);
        map.put("address", address);
        map.put("tel", tel);
        // The signed string is built only from the keys listed here; a field must be added to this
        // array to become part of the signature.
        String[] keys = {"timestamp", "app"};
        Arrays.sort(keys, cmp);
        String orderUrl = "";
        for (int i = 0; i < keys.length; i++) {
            if (i == 0) {
                orderUrl += keys[i] + "=" + map.get(keys[i]);
            } else {
                orderUrl += "&" + keys[i] + "=" + map.get(keys[i]);

            }
        }
        String url = "https://www.service.example/" + "spot/" + "api/" + "lordAdd";
        String secString = MD5Util.md5(MD5Util.md5(orderUrl + "@" + "YOUR_APP_SECRET"));
        Log.d("startup", secString + "," + "," + "," + "," + url);
        rp = new RequestParams(url);
        rp.setSslSocketFactory(null);
        List<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new KeyValue("signature", secString));
        // The timestamp is read from the map, keeping the sent value identical to the signed one.
        params.add(new KeyValue("timestamp", map.get("timestamp")));
        params.add(new KeyValue("city", city));
        params.add(new KeyValue("type", type));
        params.add(new KeyValue("age", age));
        params.add(new KeyValue("name", name));
        params.add(new KeyValue("image", image));
        params.add(new KeyValue("location", location));
        params.add(new KeyValue("app", app));
        params.add(new KeyValue("token", token));
        params.add(new KeyValue("address", address));
        params.add(new KeyValue("tel", tel));
        MultipartBody body = new MultipartBody(params, "UTF-8");
        rp.setRequestBody(body);
        return rp;
    }
}
