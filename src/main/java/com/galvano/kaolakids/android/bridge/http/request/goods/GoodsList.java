/*
 * Produces the signed request for the goods list endpoint, with six caller fields plus a
 * timestamp. The fields are put into a map, the key array is ordered by the inherited cmp, and the
 * keys are joined into one key=value&... string. That string, with a suffix appended, is run
 * through MD5Util.md5 twice to make the signature. The signature, the timestamp and every field
 * are then placed in a UTF-8 multipart body on a new RequestParams for the caller to send.
 */
package com.galvano.kaolakids.android.bridge.http.request.goods;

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

/**
 * 商品列表
 */
public class GoodsList extends HttpParameters {

    public static RequestParams getHttpGoodsLists(String cityid, String page, String clientid, String app, String recmd, String keyword) {

        Map<String, String> maps = new HashMap<String, String>();
        // Seconds, not milliseconds. The value is taken from the map again below so the body
        // repeats exactly what was signed.
        maps.put("timestamp", System.currentTimeMillis() / 1000 + "");
        maps.put("cityid", cityid);
        maps.put("page", page);
        maps.put("clientid", clientid);
        maps.put("app", app);
        maps.put("recmd", recmd);
        maps.put("keyword", keyword);
        // Holds the same seven keys that the map was filled with. A key missing here would be sent
        // but left out of the signature.
        String[] mapsKeys = new String[]{"timestamp", "cityid", "page", "clientid", "app", "recmd", "keyword"};
        // Sorting decides the order of pairs in the signed string; the body below keeps its own
        // fixed order, which the signature does not depend on.
        Arrays.sort(mapsKeys, cmp);
        // Build the sorted "key=value&..." string that gets signed
        String orderUrl = "";
        for (int i = 0; i < mapsKeys.length; i++) {
            if (i == 0) {
                // The loop puts no separator before the first pair and an ampersand before each
                // later one. Example: keys [a, b] with values 1 and 2 give a=1&b=2.
                orderUrl += mapsKeys[i] + "=" + maps.get(mapsKeys[i]);
            } else {
                orderUrl += "&" + mapsKeys[i] + "=" + maps.get(mapsKeys[i]);
            }
        }
        // Applies MD5 twice: first to the salted string, then to its 32-character lowercase hex
        // result.
        String signature = MD5Util.md5(MD5Util.md5(orderUrl + "@YOUR_API_SECRET"));
        String url = "https://api.service.example/goods/api/lists";
        Log.d("startup", signature + ",,,," + url);
        RequestParams params = new RequestParams(url);

        params.setSslSocketFactory(null);

        List<KeyValue> listMultipartParams = new ArrayList<KeyValue>();

        listMultipartParams.add(new KeyValue("signature", signature));
        listMultipartParams.add(new KeyValue("timestamp", maps.get("timestamp")));
        listMultipartParams.add(new KeyValue("cityid", cityid));
        listMultipartParams.add(new KeyValue("page", page));
        listMultipartParams.add(new KeyValue("clientid", clientid));
        listMultipartParams.add(new KeyValue("app", app));
        listMultipartParams.add(new KeyValue("recmd", recmd));
        listMultipartParams.add(new KeyValue("keyword", keyword));

        MultipartBody entity = new MultipartBody(listMultipartParams, "UTF-8");

        params.setRequestBody(entity);
        LogUtil.d(listMultipartParams.toString());
        return params;
    }
}
