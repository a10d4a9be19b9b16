package com.kc.clean.imobile.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.kc.clean.imobile.bean.MessageEvent;
import com.kc.clean.imobile.util.pay.WXPayUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat starts this activity (by its fixed name <package>.wxapi.WXPayEntryActivity) with the
 * payment's answer. The answer goes out as EventBus MessageEvent "WePaySuccess" or "WePayFail",
 * which VipOpenConfirmActivity handles; the activity shows nothing and finishes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WXPayUtil.getInstance().getAppId());
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    /** WeChat sends no requests to a pay entry. */
    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String event = resp.errCode == 0 ? "WePaySuccess" : "WePayFail";
            EventBus.getDefault().post(new MessageEvent(null, event, 0, null));
        }
        finish();
    }
}
