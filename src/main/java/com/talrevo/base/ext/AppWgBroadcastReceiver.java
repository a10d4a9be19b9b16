/*
 * Stores true under "isCreateWg" in MMKV when a broadcast arrives whose action equals
 * WidgetHelper's tag; other actions are ignored, and nothing here sets the flag back to false.
 */
package com.talrevo.base.ext;

import widget.helper.WidgetHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.kc.clean.imobile.util.MmkvUtil;

public final class AppWgBroadcastReceiver extends BroadcastReceiver {

    /**
     * 设置当前创建 widget
     * @param context
     * @param intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), WidgetHelper.getTag())) {
            MmkvUtil.set("isCreateWg", true);
        }
    }
}
