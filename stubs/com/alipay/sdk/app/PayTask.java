// Plain stand-in for Alipay's PayTask: no payment is possible here, so every call answers "6001" (user cancelled), never a paid result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** The only answer this stand-in gives: the user cancelled, nothing was paid. */
    public static final String RESULT_STATUS = "6001";
    public static final String MEMO = "Alipay is not available in this build";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Map form: keys resultStatus, result, memo; resultStatus is always "6001". */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", RESULT_STATUS);
        result.put("result", "");
        result.put("memo", MEMO);
        return result;
    }

    /** Old string form: resultStatus={6001};memo={...};result={}. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={" + RESULT_STATUS + "};memo={" + MEMO + "};result={}";
    }

    public String getVersion() {
        return "stand-in";
    }
}
