/*
 * Builds the signed multipart request that sets one member profile entry, named by key, to value
 * through the member edit endpoint. The timestamp, key, value, token and app are put in a map, and
 * their names are ordered with the inherited comparator cmp. They are then joined as key=value
 * pairs and hashed twice with MD5Util.md5 after a fixed suffix. The signature and the same five
 * values are sent as UTF-8 multipart fields on the returned RequestParams.
 */
package com.galvano.kaolakids.android.bridge.http.request.member;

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
 *  更新会员参数
 * Class Edit
 */

public class Edit extends HttpParameters {
    /**
     * 更新会员资料
     * @param key 会员资料键
     * @param value 值
     * @param app 应用标识
     * @param token 访问令牌
     * @return RequestParams
     */
    public static RequestParams getHttpMemberEdit(String key, String value, String app, String token){
        //参与签名的参数
        Map<String,String> unsortedMap = new HashMap<>();
        // Whole seconds, read once so the signed timestamp and the sent timestamp are identical.
        long timestamp = System.currentTimeMillis()/1000;
        unsortedMap.put("timestamp", timestamp+"");
        unsortedMap.put("key", key);
        unsortedMap.put("value", value);
        unsortedMap.put("app", app);
        unsortedMap.put("token", token);
        // This array must name exactly the entries put into unsortedMap. A name missing from the
        // map would be signed as "name=null".
        String[] keys = {"timestamp","key","value","token","app"};
        //排序
        Arrays.sort(keys,cmp);
        String orderUrl ="";
        // Produces "k1=v1&k2=v2&..." in cmp order, with no leading "&". Null key or value
        // arguments become the literal text "null".
        for(int i=0;i<keys.length;i++){
            if(i==0){
                orderUrl +=keys[i]+"="+unsortedMap.get(keys[i]);
            }else{
                orderUrl +="&"+keys[i]+"="+unsortedMap.get(keys[i]);
            }
        }
        // The hash covers the joined string plus the fixed suffix, so any change to field names,
        // values or their order changes the signature.
        String signature = MD5Util.md5(MD5Util.md5(orderUrl+"@YOUR_APP_SECRET"));
        Log.d("startup",signature+",,,,https://api.service.example/member/api/edit");
        RequestParams requestParams = new RequestParams("https://api.service.example/member/api/edit");
        requestParams.setSslSocketFactory(null);

        List<KeyValue> params = new ArrayList<>();
        // The fields here are listed independently of cmp; only the signed string depends on that
        // ordering.
        params.add(new KeyValue("signature", signature));
        params.add(new KeyValue("timestamp", timestamp+""));
        params.add(new KeyValue("key", key));
        params.add(new KeyValue("value", value));
        params.add(new KeyValue("token", token));
        params.add(new KeyValue("app", app));
        //以multipart表单提交
        MultipartBody multipartBody = new MultipartBody(params,"UTF-8");
        //通过该行代码将RequestBody添加到RequestParams中
        requestParams.setRequestBody(multipartBody);
        return requestParams;
    }
}
