// Stand-in for the 7moor customer-service SDK's com.moor.imkf.requesturl.RequestUrl (not on
// Maven Central): which server group the chat SDK talks to, as OnlineServiceActivity sets it.
package com.moor.imkf.requesturl;

public class RequestUrl {
    public static final int Tencent_REQUEST = 1;

    private static volatile int requestBasic;

    public static void setRequestBasic(int basic) {
        // Only stored here; no server is switched.
        requestBasic = basic;
    }

    public static int getRequestBasic() {
        return requestBasic;
    }
}
