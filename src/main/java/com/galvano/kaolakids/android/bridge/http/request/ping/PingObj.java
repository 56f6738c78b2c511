/*
 * Builds an unsent xUtils request for the ping obj endpoint. It posts m, poid, oid, spotid, app
 * and token with a seconds timestamp as a UTF-8 multipart body and attaches no signature; the
 * caller performs the actual send.
 */
package com.galvano.kaolakids.android.bridge.http.request.ping;

import android.util.Log;

import com.galvano.kaolakids.android.bridge.http.HttpParameters;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;

public class PingObj extends HttpParameters {

    public static RequestParams getHttpPingObj(String m, String oid, String poid, String spotid, String token, String app) {
        RequestParams rp = null;
        String url = "https://www.service.example/" + "ping/" + "api/" + "obj";
        Log.d("startup", "," + "," + "," + "," + url);
        rp = new RequestParams(url);
        rp.setSslSocketFactory(null);
        // The body order differs from the argument order: poid is added before oid, though the
        // method takes oid first.
        List<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new KeyValue("timestamp", System.currentTimeMillis() / 1000 + ""));
        params.add(new KeyValue("m", m));
        params.add(new KeyValue("poid", poid));
        params.add(new KeyValue("oid", oid));
        params.add(new KeyValue("spotid", spotid));
        params.add(new KeyValue("app", app));
        params.add(new KeyValue("token", token));
        MultipartBody body = new MultipartBody(params, "UTF-8");
        rp.setRequestBody(body);
        return rp;
    }
}
