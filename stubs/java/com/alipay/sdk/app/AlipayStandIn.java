// Test hook of the Alipay stand-in (not part of the Alipay SDK): PayTask.payV2 answers "6001"
// (cancelled) unless a test sets the status of the next call. No main code sets it.
package com.alipay.sdk.app;

public final class AlipayStandIn {
    public static final String CANCELLED = "6001";

    /** resultStatus of the next payV2 call only; null means cancelled. */
    public static volatile String nextResultStatus;

    private AlipayStandIn() {
    }

    static synchronized String takeNextResultStatus() {
        String status = nextResultStatus != null ? nextResultStatus : CANCELLED;
        nextResultStatus = null;
        return status;
    }
}
