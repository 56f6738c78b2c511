/*
 * Wraps the map returned by a payV2 call. The status and result strings are copied out once, at
 * construction.
 */
package com.galvano.kaolakids.android.bridge.handler;

import java.util.Map;

/**
 * 支付宝支付结果（PayTask.payV2 返回的 Map：resultStatus、result、memo）
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null, and a key missing from the map also yields null.
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
