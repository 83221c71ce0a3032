// Stands in for com.alipay.sdk.app.PayTask (the Alipay payment SDK). Nothing is ever paid here:
// payV2 answers "6001" (user cancelled) unless a test's own call to setResultForTest has set the
// answer of the next payment.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static Map<String, String> nextResult;

    public PayTask(Activity activity) {
    }

    /** Blocks like the real call (the app runs it off the main thread) and returns the result map. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        synchronized (PayTask.class) {
            if (nextResult != null) {
                result.putAll(nextResult);
                nextResult = null;
                return result;
            }
        }
        result.put("resultStatus", "6001");
        result.put("memo", "用户取消");
        result.put("result", "");
        return result;
    }

    /** For tests only: the answer of the next payV2 call (used once); null clears it. */
    public static synchronized void setResultForTest(Map<String, String> result) {
        nextResult = result == null ? null : new HashMap<>(result);
    }
}
