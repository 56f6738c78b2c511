package com.galvano.kaolakids.android.bridge.http.request.notify;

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
 * 通知列表
 * Class NotifyList
 */

public class NotifyList extends HttpParameters {

    /**
     * 获取通知列表
     * @param type 通知类型
     * @param page 页码
     * @param app 应用标识
     * @param token 访问令牌
     * @return RequestParams
     */
    public static RequestParams getHttpNotifylists(String type,String page,String app,String token){
        //参与签名的参数
        Map<String,String> unsortedMap = new HashMap<>();
        long timestamp1 = System.currentTimeMillis()/1000;
        unsortedMap.put("timestamp", timestamp1+"");
        unsortedMap.put("type", type);
        unsortedMap.put("page", page);
        unsortedMap.put("app", app);
        String[] sort1 = {"timestamp","app","page","type"};
        //排序
        Arrays.sort(sort1,cmp);
        String pream1 ="";
        for(int i=0;i<sort1.length;i++){
            if(i==0){
                pream1 +=sort1[i]+"="+unsortedMap.get(sort1[i]);
            }else{
                pream1 +="&"+sort1[i]+"="+unsortedMap.get(sort1[i]);
            }
        }
        String signature = MD5Util.md5(MD5Util.md5(pream1+"@YOUR_APP_SECRET"));
        Log.d("startup",signature+",,,,https://api.service.example/notify/api/lists");
        RequestParams requestParams = new RequestParams("https://api.service.example/notify/api/lists");
        requestParams.setSslSocketFactory(null);

        List<KeyValue> listp = new ArrayList<>();
        listp.add(new KeyValue("signature", signature));
        listp.add(new KeyValue("timestamp", timestamp1+""));
        listp.add(new KeyValue("type", type));
        listp.add(new KeyValue("page", page));
        listp.add(new KeyValue("app", app));
        listp.add(new KeyValue("token", token));
        //以multipart表单提交
        MultipartBody multipartBody = new MultipartBody(listp,"UTF-8");
        //通过该行代码将RequestBody添加到RequestParams中
        requestParams.setRequestBody(multipartBody);
        return requestParams;
    }

}
