// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (not on Maven Central). Billing is not
// rebuilt: payV2 answers "6001" (the user cancelled) unless a test has set
// AlipayStandIn.nextResultStatus for the next call.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the library's fragment, this one does not set retain-instance, so its pending subjects do
 * not carry over a configuration change.
 */
public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Pays the signed order string; blocks until answered, so it is called off the main thread.
     * The map holds resultStatus, result and memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        // Ignores orderInfo and showPayLoading; Alipay's PayTask pays with them and blocks until
        // answered.
        String status = AlipayStandIn.takeNextResultStatus();
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", status);
        answer.put("result", "");
        answer.put("memo", AlipayStandIn.CANCELLED.equals(status) ? "cancelled" : "");
        return answer;
    }
}
