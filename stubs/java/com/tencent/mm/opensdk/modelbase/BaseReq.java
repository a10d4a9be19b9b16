// Stand-in for the WeChat OpenSDK's com.tencent.mm.opensdk.modelbase.BaseReq: a request sent to
// WeChat through IWXAPI.sendReq.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    /** Caller's tag for the request; the answer carries it back. */
    public String transaction;

    public abstract int getType();
}
