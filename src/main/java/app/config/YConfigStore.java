/*
 * Process-wide store of remote settings, filled from two sides. The host pushes package, channel
 * and user id, while apply maps a served JSON object onto numeric keys by their position in NAMES
 * and also reads the positions list. storeConfig applies a fetched config and persists its raw
 * text so init can replay it at the next start. Until init or storeConfig runs, readers of
 * getValue see only the host keys.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.talrevo.base.YSky;
import com.talrevo.base.mode.YBean;
import com.talrevo.base.mode.YConfigs;
import com.talrevo.base.mode.YPriceBean;
import com.talrevo.base.ybase.YBastApp;
import com.talrevo.base.yok.YOkCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import sdk.core.config.log.Logger;
import widget.helper.WidgetHelper;

/**
 * The config values RemoteConfig reads by numeric key. The served config (YSky.reqYFirstSerConfig)
 * is a JSON object of named values; {@link #NAMES} gives each key's name. Keys 0 (package),
 * 2 (channel) and 4 (user id) come from the host, key 1 says that a config has been stored. The
 * last served config is kept and loaded again by {@link #init}.
 */
public final class YConfigStore {
    /** The served name of each key; null for the keys the host sets. */
    static final String[] NAMES = {
            null, null, null, "isAppPay", null,                                          // 0-4
            "lightTime", "lightLoops", "lightDelayTime", "lightSwitch", "hS",            // 5-9
            "hInterTime", "hDelayTime", "hRules", "cS", "cInterTime",                    // 10-14
            "cOn", "cOff", "wS", "wInterTime", "wOn",                                    // 15-19
            "wOff", "iS", "iInterTime", "iOn", "iOff",                                   // 20-24
            "wpS", "wpInterTime", "dtInterTime", "fwInterTime", "iHS",                   // 25-29
            "toTimeout", "dmInterTime", "rpInterTime", "wpSS", "isShow",                 // 30-34
            "protocoStatus", "aS", "dS", "tagApp", "tagDesktop",                         // 35-39
            "tagIcon", "tagInst", "tagDeviceMag", "tagWallpaper", "payChannelNative",    // 40-44
            "inAppDownLoaPath", "marker", "priceBean", "keyPkg", "keyDUrl",              // 45-49
            "keyDSuccess", "userVip", "bjFileExist", "lightInterTime", null,             // 50-54
            "priceBackupBean", "stringValue"                                             // 55-56
    };
    /**
     * Keys 0, 1, 2 and 4 have null names, so no served field can overwrite them; key 1 is written
     * only by apply itself.
     */
    static final int KEY_PKG = 0, KEY_READY = 1, KEY_CNL = 2, KEY_USER_ID = 4;
    static final int KEY_PRICE = 47, KEY_PRICE_BACKUP = 55;
    /** The served list of time-windowed positions (YBean). */
    static final String POSITIONS = "positions";

    private static final String PREFS = "y_config";
    private static final String PREF_JSON = "config_json";
    private static final String PREF_ENABLED = "enabled";

    /**
     * ConcurrentHashMap accepts no null values, which is why put and apply remove a key instead of
     * storing null.
     */
    private static final Map<Integer, Object> values = new ConcurrentHashMap<>();
    /**
     * Copy-on-write, so getYPositionDetailBean iterates a snapshot and a concurrent apply cannot
     * throw ConcurrentModificationException there.
     */
    private static final List<YBean> positions = new CopyOnWriteArrayList<>();
    private static final Gson gson = new Gson();

    private YConfigStore() {
    }

    /** Loads the config kept from the last fetch, if any. */
    public static void init(Context context) {
        String json = prefs(context).getString(PREF_JSON, null);
        if (json == null) {
            return;
        }
        try {
            apply(json);
        } catch (RuntimeException e) {
            // Unparseable kept text surfaces as a RuntimeException. It is logged, and any keys
            // converted before the failure keep their new values.
            Logger.log("init: kept config unreadable " + e.getMessage());
        }
    }

    /** Takes the host's package and channel. */
    public static void setYConfigs(YConfigs yConfigs) {
        put(KEY_PKG, yConfigs.getAppPackage());
        put(KEY_CNL, yConfigs.getAppChannel());
    }

    public static void setUserId(String userId) {
        put(KEY_USER_ID, userId);
    }

    /** The value under a key: Boolean, Integer, String, List of Integer or YPriceBean; null if absent. */
    public static Object getValue(int key) {
        return values.get(key);
    }

    /** The served position whose time window holds the "HH:mm" time, or null. */
    public static YBean getYPositionDetailBean(String currentTimeStr) {
        // Positions are tried in served order, and the first whose window covers the time wins.
        for (YBean bean : positions) {
            if (bean.covers(currentTimeStr)) {
                return bean;
            }
        }
        return null;
    }

    /** Stores a served config and keeps it for the next start. Throws on JSON that is no object. */
    public static void storeConfig(String json) {
        // The config is applied before it is saved, so text that makes apply throw is never
        // persisted and cannot break the next init.
        apply(json);
        if (YBastApp.instance != null) {
            prefs(YBastApp.instance).edit().putString(PREF_JSON, json).apply();
        }
    }

    /** Whether the host left the SDK on and, when isDPerm, the phone permission is held. */
    public static boolean checkYEnabled(Context context, boolean isDPerm) {
        // Defaults to on until setYEnabled(false) is stored. For example, a fresh install with
        // isDPerm false returns true.
        boolean enabled = prefs(context).getBoolean(PREF_ENABLED, true);
        return enabled && (!isDPerm || WidgetHelper.hasPermission());
    }

    public static void setYEnabled(boolean enabled) {
        prefs(YBastApp.instance).edit().putBoolean(PREF_ENABLED, enabled).apply();
    }

    /** Starts the SDK's work when it is on: fetches the config. */
    public static void startYService(Context context) {
        if (checkYEnabled(context, false)) {
            refreshYConfig(context);
        }
    }

    /** Fetches the config again from the server. */
    public static void refreshYConfig(Context context) {
        // The second argument is whether the device runs API 31 or later. finish only logs whether
        // key 1 is set by then.
        YSky.reqYFirstSerConfig(new YOkCallBack() {
            @Override
            public void finish() {
                Logger.log("refreshYConfig done, ready=" + getValue(KEY_READY));
            }
        }, Build.VERSION.SDK_INT >= 31);
    }

    private static void apply(String json) {
        // parseString throws on malformed text, and getAsJsonObject throws on a top level that is
        // not an object; both happen before any key changes.
        JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
        for (int key = 0; key < NAMES.length; key++) {
            String name = NAMES[key];
            // A name missing from the JSON leaves the key's current value. For {"lightSwitch":
            // true, "priceBean": 5}, key 8 becomes true and key 47 is removed, since 5 is not an
            // object.
            if (name == null || !obj.has(name)) continue;
            Object value = convert(key, obj.get(name));
            if (value != null) {
                values.put(key, value);
            } else {
                values.remove(key);
            }
        }
        if (obj.has(POSITIONS) && obj.get(POSITIONS).isJsonArray()) {
            // Collected in a local list first, so an element Gson cannot read throws before the
            // old positions are cleared.
            List<YBean> list = new ArrayList<>();
            for (JsonElement e : obj.getAsJsonArray(POSITIONS)) {
                list.add(gson.fromJson(e, YBean.class));
            }
            positions.clear();
            positions.addAll(list);
        }
        // Set after every apply that did not throw, even when none of the names were present.
        values.put(KEY_READY, true);
    }

    private static Object convert(int key, JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (key == KEY_PRICE || key == KEY_PRICE_BACKUP) {
            return e.isJsonObject() ? gson.fromJson(e, YPriceBean.class) : null;
        }
        // Arrays become List<Integer> holding only their numeric items: [1, "x", 3] gives [1, 3],
        // and [] gives an empty list, which is stored rather than removed.
        if (e.isJsonArray()) {
            List<Integer> list = new ArrayList<>();
            JsonArray array = e.getAsJsonArray();
            for (JsonElement item : array) {
                if (item.isJsonPrimitive() && item.getAsJsonPrimitive().isNumber()) list.add(item.getAsInt());
            }
            return list;
        }
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isBoolean()) return p.getAsBoolean();
            // Every number becomes an Integer through getAsInt, so readers never get a Long or
            // Double from this store.
            if (p.isNumber()) return p.getAsInt();
            return p.getAsString();
        }
        return null;
    }

    private static void put(int key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
