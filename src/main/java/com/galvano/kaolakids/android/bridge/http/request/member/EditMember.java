/*
 * Builds a request to the same member edit endpoint as Edit, but it carries no signature field.
 * The timestamp, key, value, token and app go straight into a UTF-8 multipart body on the returned
 * RequestParams.
 */
package com.galvano.kaolakids.android.bridge.http.request.member;

import android.util.Log;

import com.galvano.kaolakids.android.bridge.http.HttpParameters;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.common.util.KeyValue;
import org.xutils.http.body.MultipartBody;

/**
 * 更新会员资料（不带签名）
 * Class EditMember
 */

public class EditMember extends HttpParameters {

    public static RequestParams getHttpMemberEdit(String key, String value, String app, String token){
        Log.d("startup","https://api.service.example/member/api/edit");
        RequestParams requestParams = new RequestParams("https://api.service.example/member/api/edit");
        requestParams.setSslSocketFactory(null);
        List<KeyValue> params = new ArrayList<>();
        // The timestamp is computed inline in whole seconds. It appears only in the form, because
        // nothing here hashes it.
        params.add(new KeyValue("timestamp", System.currentTimeMillis()/1000+""));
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
