/*
 * Builds the signed password-login request. The mobile number, password and a seconds timestamp
 * are put in a map, ordered by the inherited cmp, joined into a key=value&... string, and hashed
 * twice with MD5Util.md5 after a suffix is appended. The resulting signature, the timestamp, the
 * mobile number and the password go into a UTF-8 multipart body on the returned RequestParams.
 */
package com.galvano.kaolakids.android.bridge.http.request.index;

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

/**
 * 密码登录
 */
public class Login extends HttpParameters {

    public static RequestParams getHttpIndexLogin(String mobile, String psw) {

        Map<String, String> maps = new HashMap<String, String>();
        maps.put("timestamp", System.currentTimeMillis() / 1000 + "");
        maps.put("mobile", mobile);
        // The psw argument is stored under password, and that key name is both signed and sent.
        maps.put("password", psw);
        String[] mapsKeys = new String[]{"timestamp", "mobile", "password"};
        // The order set by cmp is the order the pairs take in the signed string.
        Arrays.sort(mapsKeys, cmp);
        // Build the sorted "key=value&..." string that gets signed
        String orderUrl = "";
        for (int i = 0; i < mapsKeys.length; i++) {
            if (i == 0) {
                // Example: if the keys are sorted as [mobile, password], the string becomes
                // mobile=...&password=..., and a null value shows up as null.
                orderUrl += mapsKeys[i] + "=" + maps.get(mapsKeys[i]);
            } else {
                orderUrl += "&" + mapsKeys[i] + "=" + maps.get(mapsKeys[i]);
            }
        }
        String signature = MD5Util.md5(MD5Util.md5(orderUrl + "@YOUR_API_SECRET"));
        String url = "https://api.service.example/index/api/login";
        Log.d("startup", signature + ",,,," + url);
        RequestParams params = new RequestParams(url);

        params.setSslSocketFactory(null);

        List<KeyValue> listMultipartParams = new ArrayList<KeyValue>();

        listMultipartParams.add(new KeyValue("signature", signature));
        // This reuses the map's timestamp instead of reading the clock again, so the value sent
        // matches the signed one.
        listMultipartParams.add(new KeyValue("timestamp", maps.get("timestamp")));
        listMultipartParams.add(new KeyValue("mobile", mobile));
        listMultipartParams.add(new KeyValue("password", psw));

        MultipartBody entity = new MultipartBody(listMultipartParams, "UTF-8");

        params.setRequestBody(entity);
        return params;
    }
}
