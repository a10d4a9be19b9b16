/*
 * Lazily creates one shared instance and runs each payment on a new thread: payV2 opens Alipay and
 * blocks until the user is done, then the status code chooses which callback runs, posted through
 * a main-looper Handler.
 */
package com.kc.clean.imobile.util.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Pays an order with the Alipay SDK. PayTask.payV2 blocks, so it runs on a worker thread; the
 * answer is reported on the main thread.
 */
public class AlipayUtil {
    /** resultStatus of a paid order. */
    private static final String STATUS_SUCCESS = "9000";
    /** resultStatus when the order could not be paid inside Alipay (login or authorisation). */
    private static final String STATUS_AUTH_FAIL = "4000";

    private static volatile AlipayUtil instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AlipayUtil() {
    }

    public static AlipayUtil getInstance() {
        // Double-checked locking; volatile on the field makes the finished instance visible to
        // threads that skip the lock.
        if (instance == null) {
            synchronized (AlipayUtil.class) {
                if (instance == null) {
                    instance = new AlipayUtil();
                }
            }
        }
        return instance;
    }

    /**
     * @param orderInfo the signed order string from the server
     */
    public void pay(final Activity activity, final String orderInfo, final AlipayCallBack callBack) {
        new Thread(() -> {
            // The second argument asks the SDK to show its loading indicator while it works.
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            final String status = result.get("resultStatus");
            final String data = result.get("result");
            mainHandler.post(() -> {
                // Any status other than the two constants, a missing one included, goes to fail
                // with the raw result text.
                if (STATUS_SUCCESS.equals(status)) {
                    callBack.success(data);
                } else if (STATUS_AUTH_FAIL.equals(status)) {
                    callBack.authFail();
                } else {
                    callBack.fail(data);
                }
            });
        }, "alipay-pay").start();
    }

    public interface AlipayCallBack {
        void success(String data);

        void authFail();

        void fail(String data);
    }
}
