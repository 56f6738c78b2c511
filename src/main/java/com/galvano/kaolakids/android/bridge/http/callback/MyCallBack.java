/*
 * Turns an xUtils string response into a Message on the given Handler. If the reply's status
 * equals 1, Gson parses the reply into a new instance of the sample bean's class and sends it
 * under what. Any other status, unparsable JSON or a network error sends a String under what + 1
 * instead. Cancellation and completion send nothing.
 */
package com.galvano.kaolakids.android.bridge.http.callback;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;

/**
 * 解析 {"status":1,"msg":"…","data":…}：成功发 what（bean），失败发 what + 1（msg）
 */
public class MyCallBack<T> implements Callback.CommonCallback<String> {

    /**
     * Only its runtime class is used. The object itself is never filled, so handlers receive a
     * fresh instance in msg.obj.
     */
    private Object mBean;
    private Handler mHandler;
    private int mWhat;

    public MyCallBack(Object bean, Handler handler, int what) {
        mBean = bean;
        mHandler = handler;
        mWhat = what;
    }

    @Override
    public void onSuccess(String result) {
        LogUtil.d(result);
        Gson gson = new Gson();
        try {
            JsonElement root = JsonParser.parseString(result);
            // A top-level array or primitive becomes an empty object. That object has no status,
            // so it takes the failure branch and sends the raw text.
            JsonObject json = root.isJsonObject() ? root.getAsJsonObject() : new JsonObject();
            JsonElement status = json.get("status");
            JsonElement info = json.get("msg");
            // Compares as text, so both 1 and "1" pass, while 1.0 ("1.0") or true ("true") do not.
            if (status != null && status.isJsonPrimitive() && "1".equals(status.getAsString())) {
                // Parses the whole reply, not only data. For example, with what = 201 the handler
                // gets 201 here and 202 on any failure.
                send(mWhat, gson.fromJson(result, mBean.getClass()));
            } else {
                // Sends msg when it is a primitive; otherwise the whole raw reply goes as the
                // text.
                send(mWhat + 1, info != null && info.isJsonPrimitive() ? info.getAsString() : result);
            }
        } catch (JsonParseException e) {
            // Covers malformed JSON from both the parse and fromJson, since both throw subclasses
            // of JsonParseException.
            send(mWhat + 1, "数据解析错误");
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        send(mWhat + 1, ex.getMessage() != null ? ex.getMessage() : ex.toString());
    }

    /**
     * Cancelling sends no message, so a handler waiting for a success or failure code receives
     * neither.
     */
    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }

    private void send(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        // Delivered on the handler's own thread; with a HandlerHelper subclass that is the main
        // thread.
        mHandler.sendMessage(msg);
    }
}
