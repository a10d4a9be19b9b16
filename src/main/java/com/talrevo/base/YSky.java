package com.talrevo.base;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.talrevo.base.mode.YConfigs;
import com.talrevo.base.ybase.YBastApp;
import com.talrevo.base.ybuts.DeviceUtils;
import com.talrevo.base.yok.YOkCallBack;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.config.RemoteConfig;
import app.config.YConfigStore;
import app.deviceinfo.Md5Utils;
import app.prefs.AppPrefs;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import sdk.core.config.log.Logger;

/**
 * Entry of the talrevo SDK: takes the app's identity, fetches the server config into
 * {@link YConfigStore} and answers the config's flags.
 */
public class YSky {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private static YConfigs configs = new YConfigs();

    /** Keeps the app's identity (AppPrefs, the store) and loads the config kept from the last fetch. */
    public static void init(YConfigs yConfigs) {
        configs = yConfigs;
        Logger.setEnabled(yConfigs.isDebug());
        AppPrefs prefs = AppPrefs.getInstance();
        prefs.setAppSource(yConfigs.getAppSource());
        prefs.setAppChannel(yConfigs.getAppChannel());
        prefs.setAppPackage(yConfigs.getAppPackage());
        prefs.setAppVersion(yConfigs.getAppVersion());
        YConfigStore.setYConfigs(yConfigs);
        YConfigStore.init(YBastApp.instance);
    }

    /** The config's "is show" flag (RemoteConfig.isYIsShow). */
    public static boolean getYIsShow() {
        return RemoteConfig.getInstance().isYIsShow();
    }

    /** The config's marker flag (RemoteConfig.isYMarker). */
    public static boolean isYMarker() {
        return RemoteConfig.getInstance().isYMarker();
    }

    /**
     * GET {api_base_url}y/config for this app and stores the answer in YConfigStore. cb.finish()
     * runs on the main thread once the request is over, also when it failed.
     */
    public static void reqYFirstSerConfig(final YOkCallBack cb, boolean isApi31) {
        HttpUrl url;
        try {
            url = HttpUrl.get(YBastApp.instance.getString(R.string.api_base_url) + "y/config").newBuilder()
                    .addQueryParameter("appSource", configs.getAppSource())
                    .addQueryParameter("channel", configs.getAppChannel())
                    .addQueryParameter("pkg", configs.getAppPackage())
                    .addQueryParameter("appver", configs.getAppVersion())
                    .addQueryParameter("api31", String.valueOf(isApi31))
                    .build();
        } catch (IllegalArgumentException e) {
            Logger.log("reqYFirstSerConfig: bad url " + e.getMessage());
            finishOnMain(cb);
            return;
        }
        CLIENT.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.log("reqYFirstSerConfig failed: " + e.getMessage());
                finishOnMain(cb);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (response.isSuccessful() && body != null) {
                        YConfigStore.storeConfig(body.string());
                    } else {
                        Logger.log("reqYFirstSerConfig: HTTP " + response.code());
                    }
                } catch (Exception e) {
                    Logger.log("reqYFirstSerConfig: unreadable config " + e.getMessage());
                } finally {
                    finishOnMain(cb);
                }
            }
        });
    }

    /**
     * Makes the device fingerprint (an md5 of the build fingerprint and this install's device id)
     * off the main thread, keeps it in AppPrefs, then calls cb.finish() on the main thread.
     */
    public static void getFingerprint(final YOkCallBack cb) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    AppPrefs.getInstance().setFingerprint(
                            Md5Utils.stringToMD5(Build.FINGERPRINT + "|" + DeviceUtils.getUniqueDeviceId()));
                } catch (Exception e) {
                    Logger.log("getFingerprint failed: " + e.getMessage());
                } finally {
                    finishOnMain(cb);
                }
            }
        });
    }

    private static void finishOnMain(final YOkCallBack cb) {
        if (cb == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                cb.finish();
            }
        });
    }
}
