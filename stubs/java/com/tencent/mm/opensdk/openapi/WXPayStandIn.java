// The WeChat OpenSDK stand-in's IWXAPI and its test hook (not part of the OpenSDK). Billing is not
// rebuilt: there is no WeChat to pay in, so sendReq answers a PayReq at once the way WeChat
// answers, by starting the app's <package>.wxapi.WXPayEntryActivity with the answer as extras,
// where handleIntent reads it back for the handler. The answer is errCode -2 (cancelled) unless a
// test sets nextErrCode for the next payment. No main code sets it.
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public final class WXPayStandIn {
    public static final int ERR_OK = 0;
    public static final int ERR_USER_CANCEL = -2;

    /** errCode of the next payment answer only; null means cancelled. */
    public static volatile Integer nextErrCode;

    /** The last PayReq sent, as the app filled it in. */
    public static volatile PayReq lastPayReq;

    private static final String EXTRA_COMMAND = "wxstandin_command_type";
    private static final String EXTRA_ERR_CODE = "wxstandin_err_code";
    private static final String EXTRA_ERR_STR = "wxstandin_err_str";
    private static final String EXTRA_TRANSACTION = "wxstandin_transaction";

    private WXPayStandIn() {
    }

    private static synchronized int takeNextErrCode() {
        int code = nextErrCode != null ? nextErrCode : ERR_USER_CANCEL;
        nextErrCode = null;
        return code;
    }

    static final class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            // WeChat's registerApp registers the app with the WeChat client. Here the id is only
            // kept, and true means only that it is non-empty.
            this.appId = appId;
            return appId != null && !appId.isEmpty();
        }

        @Override
        public boolean sendReq(BaseReq req) {
            // Any request other than a PayReq gives false here, though the OpenSDK hands every
            // request type to WeChat.
            if (!(req instanceof PayReq) || appId == null || appId.isEmpty()) {
                return false;
            }
            lastPayReq = (PayReq) req;
            int errCode = takeNextErrCode();
            String packageName = context.getPackageName();
            Intent intent = new Intent()
                    .setClassName(packageName, packageName + ".wxapi.WXPayEntryActivity")
                    .putExtra(EXTRA_COMMAND, req.getType())
                    .putExtra(EXTRA_ERR_CODE, errCode)
                    .putExtra(EXTRA_ERR_STR, errCode == ERR_OK ? "" : "cancelled")
                    .putExtra(EXTRA_TRANSACTION, req.transaction);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Reads only the extras sendReq wrote, so an intent from WeChat itself gives false.
            if (intent == null || handler == null
                    || intent.getIntExtra(EXTRA_COMMAND, -1) != ConstantsAPI.COMMAND_PAY_BY_WX) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, ERR_USER_CANCEL);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
