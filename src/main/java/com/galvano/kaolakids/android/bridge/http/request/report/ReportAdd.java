/*
 * Builds an unsent xUtils request for the report add endpoint. It carries content, image, app and
 * token with a seconds timestamp as a UTF-8 multipart body, and no signature is computed.
 */
package com.galvano.kaolakids.android.bridge.http.request.report;

import android.util.Log;

import com.galvano.kaolakids.android.bridge.http.HttpParameters;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;

public class ReportAdd extends HttpParameters {

    public static RequestParams getHttpReportAdd(String content, String image, String token, String app) {
        RequestParams rp = null;
        String url = "https://www.service.example/" + "report/" + "api/" + "add";
        Log.d("startup", "," + "," + "," + "," + url);
        rp = new RequestParams(url);
        rp.setSslSocketFactory(null);
        List<KeyValue> params = new ArrayList<KeyValue>();
        // Integer division by 1000 truncates to whole seconds before the value becomes a string,
        // so 1234567890999 ms is sent as "1234567890".
        params.add(new KeyValue("timestamp", System.currentTimeMillis() / 1000 + ""));
        params.add(new KeyValue("content", content));
        params.add(new KeyValue("image", image));
        params.add(new KeyValue("app", app));
        params.add(new KeyValue("token", token));
        MultipartBody body = new MultipartBody(params, "UTF-8");
        rp.setRequestBody(body);
        return rp;
    }

}
