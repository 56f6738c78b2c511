package com.galvano.kaolakids.android.bridge.http.request.member;

import android.util.Log;

import com.galvano.kaolakids.android.bridge.http.HttpParameters;
import com.galvano.kaolakids.android.bridge.utils.MD5Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;

/**
 * 更改头像
 * Class Avatar
 */

public class Avatar extends HttpParameters {
    /**
     * 更改头像
     * @param avatar 头像文件
     * @param token 访问令牌
     * @param app 应用标识
     * @return RequestParams
     */
    public static RequestParams getHttpMemberAvatar(File avatar,String token,String app){
        //参与签名的参数
        Map<String,String> unsortedMap = new HashMap<>();
        long timestamp1 = System.currentTimeMillis()/1000;
        unsortedMap.put("timestamp", timestamp1+"");
        unsortedMap.put("token", token);
        unsortedMap.put("app", app);
        String[] sort1 = {"timestamp","token","app"};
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
        Log.d("startup",signature+",,,,https://api.service.example/member/api/avatar");
        RequestParams requestParams = new RequestParams("https://api.service.example/member/api/avatar");
        requestParams.setSslSocketFactory(null);

        List<KeyValue> listp = new ArrayList<>();
        listp.add(new KeyValue("avatar",avatar));
        listp.add(new KeyValue("signature", signature));
        listp.add(new KeyValue("timestamp", timestamp1+""));
        listp.add(new KeyValue("token", token));
        listp.add(new KeyValue("app", app));

        //提交文件
        MultipartBody multipartBody = new MultipartBody(listp,"UTF-8");
        //通过该行代码将RequestBody添加到RequestParams中
        requestParams.setRequestBody(multipartBody);
        return requestParams;
    }
}
