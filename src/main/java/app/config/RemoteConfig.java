/*
 * Wraps the static YConfigStore behind a single RemoteConfig instance. A few methods pass a
 * context, flag or config object straight through to the store. The rest each read one slot from
 * YConfigStore.getValue by a fixed integer key, test the slot's runtime type with instanceof, log
 * the value through Logger (lists and beans as Gson JSON), and return it. When the slot is null or
 * of another type they return a default instead: an empty string, a fixed boolean, null for the
 * price beans, or an int or int list built from WidgetHelper.decode, where some of those defaults
 * first consult isAppPay().
 */
package app.config;

import widget.helper.WidgetHelper;

import sdk.core.config.log.Logger;

import android.content.Context;

import com.google.gson.Gson;
import com.talrevo.base.mode.YBean;
import com.talrevo.base.mode.YConfigs;
import com.talrevo.base.mode.YPriceBean;

import java.util.List;

/**
 * Typed accessors over the values held by {@link YConfigStore}, each read by its numeric key.
 */
public final class RemoteConfig {

    /**
     * Delegates to Holder, so the JVM creates INSTANCE the first time Holder is touched, and class
     * initialization makes every caller on every thread get that same object.
     */
    public static RemoteConfig getInstance() {
        return Holder.getInstance();
    }

    /**
     * Holder is public, so Holder.INSTANCE and Holder.getInstance() reach the same object as
     * RemoteConfig.getInstance().
     */
    public static class Holder {
        public static final RemoteConfig INSTANCE = new RemoteConfig();

        public static RemoteConfig getInstance() {
            return INSTANCE;
        }
    }

    /**
     * A private constructor leaves Holder's static field as the only place an instance is built.
     */
    private RemoteConfig() {
    }

    public void setUserId(String value) {
        YConfigStore.setUserId(value);
    }

    /**
     * The time string goes to the store unchanged. If the store yields null, Gson logs the text
     * "null" and null is returned to the caller, so callers must check for it.
     */
    public YBean getYPositionDetailBean(String currentTimeStr) {
        YBean bean = YConfigStore.getYPositionDetailBean(currentTimeStr);
        // A new Gson is built on each call only to render the bean for the log line.
        Logger.log("getYPositionDetailBean:" + new Gson().toJson(bean));
        return bean;
    }

    /**
     * Reads key 56 and, unlike most readers here, writes no log line.
     */
    public String getYStringValue() {
        Object pkg = YConfigStore.getValue(56);
        // instanceof is false for null, so the type test alone decides the result. An Integer
        // stored under key 56, for example, falls through and yields "".
        if (pkg != null && pkg instanceof String) {
            return (String) pkg;
        }
        return "";
    }
    /**
     * Passes the context to the store without touching any state in this class.
     */
    public void init(Context context) {
        YConfigStore.init(context);
    }

    /**
     * Hands the whole config object to the store; the readers below see it only through getValue.
     */
    public void setYConfigs(YConfigs yConfigs) {
        YConfigStore.setYConfigs(yConfigs);
    }

    /**
     * Returns the store's answer unchanged; the Context and the flag are forwarded as given.
     */
    public boolean checkYEnabled(Context context, boolean isDPerm) {
        return YConfigStore.checkYEnabled(context, isDPerm);
    }

    public void setYEnabled(boolean enabled) {
        YConfigStore.setYEnabled(enabled);
    }

    /**
     * Forwards the context to the store; nothing is returned or recorded here.
     */
    public void startYService(Context context) {
        YConfigStore.startYService(context);
    }

    public void refreshYConfig(Context context){
        YConfigStore.refreshYConfig(context);
    }

    /**
     * Key 0 holds a String. Any other type, or an absent value, gives "" with no log line, so an
     * empty log means the fallback was used.
     */
    public String getPkg() {
        Object pkg = YConfigStore.getValue(0);
        if (pkg != null && pkg instanceof String) {
            String thisValueStr = (String) pkg;
            Logger.log("getPkg:" + thisValueStr);
            return thisValueStr;
        }
        return "";
    }

    /**
     * Reads key 4 as a String and logs it. This reader does not consult setUserId, only getValue.
     */
    public String getUserId() {
        Object thisValue = YConfigStore.getValue(4);
        if (thisValue != null && thisValue instanceof String) {
            String thisValueStr = (String) thisValue;
            Logger.log("getUserId:" + thisValueStr);
            return thisValueStr;
        }
        return "";
    }

    /**
     * Reads key 1 without logging. For example, Boolean.TRUE gives true, while the String "true"
     * fails instanceof Boolean and gives false.
     */
    public boolean isYReady() {
        Object thisValue = YConfigStore.getValue(1);
        if (thisValue != null && thisValue instanceof Boolean) {
            // The cast unboxes the Boolean; the instanceof guard above keeps it from throwing.
            return (boolean) thisValue;
        }
        return false;
    }

    /**
     * Key 3 is also read inside the fallback branch of several int and list readers, so a miss
     * there can add an "isAppPay:" log line before the fallback value is built.
     */
    public boolean isAppPay() {
        Object thisValue = YConfigStore.getValue(3);
        if (thisValue != null && thisValue instanceof Boolean) {
            boolean thisValueStr = (boolean) thisValue;
            Logger.log("isAppPay:" + thisValueStr);
            return thisValueStr;
        }
        return false;
    }

    public String getCnl() {
        Object thisValue = YConfigStore.getValue(2);
        if (thisValue != null && thisValue instanceof String) {
            String thisValueStr = (String) thisValue;
            Logger.log("getCnl:" + thisValueStr);
            return thisValueStr;
        }
        return "";
    }

    /**
     * Key 46, false when absent or not a Boolean.
     */
    public boolean isYMarker() {
        Object thisValue = YConfigStore.getValue(46);
        if (thisValue != null && thisValue instanceof Boolean) {
            boolean thisValueStr = (boolean) thisValue;
            Logger.log("isYMarker:" + thisValueStr);
            return thisValueStr;
        }
        return false;
    }

    /**
     * Key 37, false when absent or not a Boolean. Compare getYAS on the next key, whose default is
     * true.
     */
    public boolean getYDS() {
        Object thisValue = YConfigStore.getValue(37);
        if (thisValue != null && thisValue instanceof Boolean) {
            boolean thisValueStr = (boolean) thisValue;
            Logger.log("getYDS:" + thisValueStr);
            return thisValueStr;
        }
        return false;
    }

    /**
     * Key 36. The default here is true, so a missing or mistyped entry reads as on rather than
     * off.
     */
    public boolean getYAS() {
        Object thisValue = YConfigStore.getValue(36);
        if (thisValue != null && thisValue instanceof Boolean) {
            boolean thisValueStr = (boolean) thisValue;
            Logger.log("getYAS:" + thisValueStr);
            return thisValueStr;
        }
        return true;
    }
    
    /**
     * Keys 38 to 43 back a group of flag readers that all default to false.
     */
    public boolean isYTagDeviceMag() {
        Object thisValue = YConfigStore.getValue(42);
        if (thisValue != null && thisValue instanceof Boolean) {
            boolean thisValueStr = (boolean) thisValue;
            Logger.log("isYTagDeviceMag:" + thisValueStr);
            return thisValueStr;
        }
        return false;
    }

    public boolean isYTagWallpaper() {
        Object thisValue = YConfigStore.getValue(43);
        if (thisValue != null && thisValue instanceof Boolean) {
            boolean thisValueStr = (boolean) thisValue;
            Logger.log("isYTagWallpaper:" + thisValueStr);
            return thisValueStr;
        }
        return false;
    }

    public boolean isYPayChannelNative() {
        Object thisValue = YConfigStore.getValue(44);
        if (thisValue != null && thisValue instanceof Boolean) {
            boolean thisValueStr = (boolean) thisValue;
            Logger.log("isYPayChannelNative:" + thisValueStr);
            return thisValueStr;
        }
        return false;
    }

    /**
     * Key 35, false when absent or not a Boolean.
     */
    public boolean isYProtocoStatus() {
        Object thisValue = YConfigStore.getValue(35);
        if (thisValue != null && thisValue instanceof Boolean) {
            boolean thisValueStr = (boolean) thisValue;
            Logger.log("isYProtocoStatus:" + thisValueStr);
            return thisValueStr;
        }
        return false;
    }

    /**
     * Key 34. The default is true, so an absent entry behaves as if it were set.
     */
    public boolean isYIsShow() {
        Object thisValue = YConfigStore.getValue(34);
        if (thisValue != null && thisValue instanceof Boolean) {
            boolean thisValueStr = (boolean) thisValue;
            Logger.log("getYIsShow:" + thisValueStr);
            return thisValueStr;
        }
        return true;
    }

    public boolean isYTagInst() {
        Object thisValue = YConfigStore.getValue(41);
        if (thisValue != null && thisValue instanceof Boolean) {
            boolean thisValueStr = (boolean) thisValue;
            Logger.log("isYTagInst:" + thisValueStr);
            return thisValueStr;
        }
        return false;
    }

    public boolean isYTagIcon() {
        Object thisValue = YConfigStore.getValue(40);
        if (thisValue != null && thisValue instanceof Boolean) {
            boolean thisValueStr = (boolean) thisValue;
            Logger.log("isYTagIcon:" + thisValueStr);
            return thisValueStr;
        }
        return false;
    }

    public boolean isYTagDesktop() {
        Object thisValue = YConfigStore.getValue(39);
        if (thisValue != null && thisValue instanceof Boolean) {
            boolean thisValueStr = (boolean) thisValue;
            Logger.log("isYTagDesktop:" + thisValueStr);
            return thisValueStr;
        }
        return false;
    }

    public boolean isYTagApp() {
        Object thisValue = YConfigStore.getValue(38);
        if (thisValue != null && thisValue instanceof Boolean) {
            boolean thisValueStr = (boolean) thisValue;
            Logger.log("isYTagApp:" + thisValueStr);
            return thisValueStr;
        }
        return false;
    }


    /**
     * Int readers need an Integer in the slot. A Long such as 5L fails instanceof Integer and the
     * fallback is used instead of converting the number.
     */
    public int getYRPInterTime() {
        Object thisValue = YConfigStore.getValue(32);
        if (thisValue != null && thisValue instanceof Integer) {
            int thisValueStr = (int) thisValue;
            Logger.log("getYRPInterTime:" + thisValueStr);
            return thisValueStr;
        }
        // isAppPay() runs first to pick a literal, which reads key 3. The decoded text is then
        // parsed by Integer.valueOf, which throws NumberFormatException unless it is a decimal
        // int, and the result is unboxed to the int return value.
        return Integer.valueOf(WidgetHelper.decode(isAppPay() ? "" : ""));
    }

    /**
     * Key 30, with the same Integer test and a decoded fallback that does not depend on isAppPay.
     */
    public int getYTOTimeout() {
        Object thisValue = YConfigStore.getValue(30);
        if (thisValue != null && thisValue instanceof Integer) {
            int thisValueStr = (int) thisValue;
            Logger.log("getYTOTimeout:" + thisValueStr);
            return thisValueStr;
        }
        return Integer.valueOf(WidgetHelper.decode(""));
    }

    /**
     * Key 29, false when absent or not a Boolean.
     */
    public boolean getYIHS() {
        Object thisValue = YConfigStore.getValue(29);
        if (thisValue != null && thisValue instanceof Boolean) {
            boolean thisValueStr = (boolean) thisValue;
            Logger.log("getYIHS:" + thisValueStr);
            return thisValueStr;
        }
        return false;
    }

    /**
     * Key 28. The fallback parses decoded text directly, with no isAppPay branch.
     */
    public int getYFWInterTime() {
        Object thisValue = YConfigStore.getValue(28);
        if (thisValue != null && thisValue instanceof Integer) {
            int thisValueStr = (int) thisValue;
            Logger.log("getYFWInterTime:" + thisValueStr);
            return thisValueStr;
        }
        return Integer.valueOf(WidgetHelper.decode(""));
    }

    /**
     * Key 27, with the same parse-on-miss fallback as the reader above.
     */
    public int getYDTInterTime() {
        Object thisValue = YConfigStore.getValue(27);
        if (thisValue != null && thisValue instanceof Integer) {
            int thisValueStr = (int) thisValue;
            Logger.log("getYDTInterTime:" + thisValueStr);
            return thisValueStr;
        }
        return Integer.valueOf(WidgetHelper.decode(""));
    }

    /**
     * Key 26. The fallback literal is chosen by isAppPay(), as in getYRPInterTime.
     */
    public int getYWPInterTime() {
        Object thisValue = YConfigStore.getValue(26);
        if (thisValue != null && thisValue instanceof Integer) {
            int thisValueStr = (int) thisValue;
            Logger.log("getYWPInterTime:" + thisValueStr);
            return thisValueStr;
        }
        return Integer.valueOf(WidgetHelper.decode(isAppPay() ? "" : ""));
    }

    /**
     * Key 25, default true.
     */
    public boolean getYWPS() {
        Object thisValue = YConfigStore.getValue(25);
        if (thisValue != null && thisValue instanceof Boolean) {
            boolean thisValueStr = (boolean) thisValue;
            Logger.log("getYWPS:" + thisValueStr);
            return thisValueStr;
        }
        return true;
    }

    /**
     * Key 33 sits apart from the neighbouring keys and defaults to false, unlike getYWPS.
     */
    public boolean getYWPSS() {
        Object thisValue = YConfigStore.getValue(33);
        if (thisValue != null && thisValue instanceof Boolean) {
            boolean thisValueStr = (boolean) thisValue;
            Logger.log("getYWPSS:" + thisValueStr);
            return thisValueStr;
        }
        return false;
    }

    /**
     * Key 22, parsed fallback on miss.
     */
    public int getYIInterTime() {
        Object thisValue = YConfigStore.getValue(22);
        if (thisValue != null && thisValue instanceof Integer) {
            int thisValueStr = (int) thisValue;
            Logger.log("getYIInterTime:" + thisValueStr);
            return thisValueStr;
        }
        return Integer.valueOf(WidgetHelper.decode(""));
    }

    /**
     * Key 21, default true.
     */
    public boolean getYIS() {
        Object thisValue = YConfigStore.getValue(21);
        if (thisValue != null && thisValue instanceof Boolean) {
            boolean thisValueStr = (boolean) thisValue;
            Logger.log("getYIS:" + thisValueStr);
            return thisValueStr;
        }
        return true;
    }

    /**
     * Key 18, parsed fallback on miss.
     */
    public int getYWInterTime() {
        Object thisValue = YConfigStore.getValue(18);
        if (thisValue != null && thisValue instanceof Integer) {
            int thisValueStr = (int) thisValue;
            Logger.log("getYWInterTime:" + thisValueStr);
            return thisValueStr;
        }
        return Integer.valueOf(WidgetHelper.decode(""));
    }

    /**
     * Key 17, default true.
     */
    public boolean getYWS() {
        Object thisValue = YConfigStore.getValue(17);
        if (thisValue != null && thisValue instanceof Boolean) {
            boolean thisValueStr = (boolean) thisValue;
            Logger.log("getYWS:" + thisValueStr);
            return thisValueStr;
        }
        return true;
    }

    /**
     * Key 14. The fallback branch calls isAppPay() before decoding.
     */
    public int getYCInterTime() {
        Object thisValue = YConfigStore.getValue(14);
        if (thisValue != null && thisValue instanceof Integer) {
            int thisValueStr = (int) thisValue;
            Logger.log("getYCInterTime:" + thisValueStr);
            return thisValueStr;
        }
        return Integer.valueOf(WidgetHelper.decode(isAppPay() ? "" : ""));
    }

    /**
     * Key 13, default true.
     */
    public boolean getYCS() {
        Object thisValue = YConfigStore.getValue(13);
        if (thisValue != null && thisValue instanceof Boolean) {
            boolean thisValueStr = (boolean) thisValue;
            Logger.log("getYCS:" + thisValueStr);
            return thisValueStr;
        }
        return true;
    }


    /**
     * Key 9, default true. Its timing values sit on keys 10 and 11 below.
     */
    public boolean getYHS() {
        Object thisValue = YConfigStore.getValue(9);
        if (thisValue != null && thisValue instanceof Boolean) {
            boolean thisValueStr = (boolean) thisValue;
            Logger.log("getYHS:" + thisValueStr);
            return thisValueStr;
        }
        return true;
    }

    /**
     * Key 10, parsed fallback on miss.
     */
    public int getYHInterTime() {
        Object thisValue = YConfigStore.getValue(10);
        if (thisValue != null && thisValue instanceof Integer) {
            int thisValueStr = (int) thisValue;
            Logger.log("getYHInterTime:" + thisValueStr);
            return thisValueStr;
        }
        return Integer.valueOf(WidgetHelper.decode(""));
    }


    /**
     * Key 11, parsed fallback on miss.
     */
    public int getYHDelayTime() {
        Object thisValue = YConfigStore.getValue(11);
        if (thisValue != null && thisValue instanceof Integer) {
            int thisValueStr = (int) thisValue;
            Logger.log("getYHDelayTime:" + thisValueStr);
            return thisValueStr;
        }
        return Integer.valueOf(WidgetHelper.decode(""));
    }

    /**
     * instanceof List checks only the container and the cast to List<Integer> is unchecked, so
     * this reader relies on the store having put Integer elements under key 5.
     */
    public List<Integer> getYLightTime() {
        Object thisValue = YConfigStore.getValue(5);
        if (thisValue != null && thisValue instanceof List) {
            List<Integer> thisValueStr = (List<Integer>) thisValue;
            Logger.log("getYLightTime:" + new Gson().toJson(thisValueStr));
            return thisValueStr;
        }
        // On a miss, isAppPay() picks which literal to decode, and WidgetHelper.loadIntList turns
        // that text into the returned list; its first argument is passed as null.
        return WidgetHelper.loadIntList(null, isAppPay()
                ? WidgetHelper.decode("")
                    : WidgetHelper.decode(""));
    }


    /**
     * Key 53 is read for this interval, while the related light readers use keys 5 to 8.
     */
    public int getYLightInterTime() {
        Object thisValue = YConfigStore.getValue(53);
        if (thisValue != null && thisValue instanceof Integer) {
            int thisValueStr = (int) thisValue;
            Logger.log("getYLightInterTime:" + thisValueStr);
            return thisValueStr;
        }
        return Integer.valueOf(WidgetHelper.decode(""));
    }

    /**
     * Key 7, parsed fallback on miss. The log label is written as shown in the string.
     */
    public int getYLightDelayTime() {
        Object thisValue = YConfigStore.getValue(7);
        if (thisValue != null && thisValue instanceof Integer) {
            int thisValueStr = (int) thisValue;
            Logger.log("getYLightInterTime:" + thisValueStr);
            return thisValueStr;
        }
        return Integer.valueOf(WidgetHelper.decode(""));
    }

    /**
     * Key 6. The list fallback follows the same isAppPay-then-decode path as getYLightTime.
     */
    public List<Integer> getYLightLoops() {
        Object thisValue = YConfigStore.getValue(6);
        if (thisValue != null && thisValue instanceof List) {
            List<Integer> thisValueStr = (List<Integer>) thisValue;
            Logger.log("getYLightLoops:" + new Gson().toJson(thisValueStr));
            return thisValueStr;
        }
        return WidgetHelper.loadIntList(null, isAppPay()
                ? WidgetHelper.decode("")
                : WidgetHelper.decode(""));
    }

    /**
     * Key 8, default true.
     */
    public boolean getYLightSwitch() {
        Object thisValue = YConfigStore.getValue(8);
        if (thisValue != null && thisValue instanceof Boolean) {
            boolean thisValueStr = (boolean) thisValue;
            Logger.log("getYLightSwitch:" + thisValueStr);
            return thisValueStr;
        }
        return true;
    }

    /**
     * Key 12, with an unchecked List<Integer> cast and an isAppPay-chosen decoded list on a miss.
     */
    public List<Integer> getYHRules() {
        Object thisValue = YConfigStore.getValue(12);
        if (thisValue != null && thisValue instanceof List) {
            List<Integer> thisValueStr = (List<Integer>) thisValue;
            Logger.log("getYHRules:" + new Gson().toJson(thisValueStr));
            return thisValueStr;
        }
        return WidgetHelper.loadIntList(null, isAppPay()
                ? WidgetHelper.decode("")
                : WidgetHelper.decode(""));
    }

    /**
     * Keys 15 and 16 form an on/off pair of int lists, read and defaulted the same way.
     */
    public List<Integer> getYCOn() {
        Object thisValue = YConfigStore.getValue(15);
        if (thisValue != null && thisValue instanceof List) {
            List<Integer> thisValueStr = (List<Integer>) thisValue;
            Logger.log("getYCOn:" + new Gson().toJson(thisValueStr));
            return thisValueStr;
        }
        return WidgetHelper.loadIntList(null, isAppPay()
                ? WidgetHelper.decode("")
                : WidgetHelper.decode(""));
    }

    public List<Integer> getYCOff() {
        Object thisValue = YConfigStore.getValue(16);
        if (thisValue != null && thisValue instanceof List) {
            List<Integer> thisValueStr = (List<Integer>) thisValue;
            Logger.log("getYCOff:" + new Gson().toJson(thisValueStr));
            return thisValueStr;
        }
        return WidgetHelper.loadIntList(null, isAppPay()
                ? WidgetHelper.decode("")
                : WidgetHelper.decode(""));
    }

    /**
     * Keys 23 and 24 form another on/off pair with the same list handling.
     */
    public List<Integer> getYIOn() {
        Object thisValue = YConfigStore.getValue(23);
        if (thisValue != null && thisValue instanceof List) {
            List<Integer> thisValueStr = (List<Integer>) thisValue;
            Logger.log("getYIOn:" + new Gson().toJson(thisValueStr));
            return thisValueStr;
        }
        return WidgetHelper.loadIntList(null, isAppPay()
                ? WidgetHelper.decode("")
                : WidgetHelper.decode(""));
    }

    public List<Integer> getYIOff() {
        Object thisValue = YConfigStore.getValue(24);
        if (thisValue != null && thisValue instanceof List) {
            List<Integer> thisValueStr = (List<Integer>) thisValue;
            Logger.log("getYIOff:" + new Gson().toJson(thisValueStr));
            return thisValueStr;
        }
        return WidgetHelper.loadIntList(null, isAppPay()
                ? WidgetHelper.decode("")
                : WidgetHelper.decode(""));
    }

    /**
     * Keys 19 and 20 form another on/off pair with the same list handling.
     */
    public List<Integer> getYWOn() {
        Object thisValue = YConfigStore.getValue(19);
        if (thisValue != null && thisValue instanceof List) {
            List<Integer> thisValueStr = (List<Integer>) thisValue;
            Logger.log("getYWOn:" + new Gson().toJson(thisValueStr));
            return thisValueStr;
        }
        return WidgetHelper.loadIntList(null, isAppPay()
                ? WidgetHelper.decode("")
                : WidgetHelper.decode(""));
    }

    public List<Integer> getYWOff() {
        Object thisValue = YConfigStore.getValue(20);
        if (thisValue != null && thisValue instanceof List) {
            List<Integer> thisValueStr = (List<Integer>) thisValue;
            Logger.log("getYWOff:" + new Gson().toJson(thisValueStr));
            return thisValueStr;
        }
        return WidgetHelper.loadIntList(null, isAppPay()
                ? WidgetHelper.decode("")
                : WidgetHelper.decode(""));
    }


    /**
     * Key 31, parsed fallback on miss.
     */
    public int getYDMInterTime() {
        Object thisValue = YConfigStore.getValue(31);
        if (thisValue != null && thisValue instanceof Integer) {
            int thisValueStr = (int) thisValue;
            Logger.log("getYDMInterTime:" + thisValueStr);
            return thisValueStr;
        }
        return Integer.valueOf(WidgetHelper.decode(""));
    }

    /**
     * Key 45 as a String, "" when absent.
     */
    public String getYInAppDownLoaPath() {
        Object thisValue = YConfigStore.getValue(45);
        if (thisValue != null && thisValue instanceof String) {
            String thisValueStr = (String) thisValue;
            Logger.log("getYInAppDownLoaPath:" + thisValueStr);
            return thisValueStr;
        }
        return "";
    }

    /**
     * Key 47. Unlike the other readers this returns null on a miss, so callers must null-check
     * before using the bean.
     */
    public YPriceBean getYPriceBean() {
        Object thisValue = YConfigStore.getValue(47);
        if (thisValue != null && thisValue instanceof YPriceBean) {
            YPriceBean priceBeans = (YPriceBean) thisValue;
            Logger.log("getYKeyBehaviors:" + new Gson().toJson(priceBeans));
            return priceBeans;
        }
        return null;
    }

    /**
     * Key 55, with the same null-on-miss rule. getYPriceBean does not fall back to this slot, so a
     * caller that wants the backup must call this method itself.
     */
    public YPriceBean getYPriceBackupBean() {
        Object thisValue = YConfigStore.getValue(55);
        if (thisValue != null && thisValue instanceof YPriceBean) {
            YPriceBean priceBeans = (YPriceBean) thisValue;
            Logger.log("getYKeyBehaviors:" + new Gson().toJson(priceBeans));
            return priceBeans;
        }
        return null;
    }

    /**
     * Key 48 as a String, "" when absent.
     */
    public String getYKeyPkg() {
        Object thisValue = YConfigStore.getValue(48);
        if (thisValue != null && thisValue instanceof String) {
            String thisValueStr = (String) thisValue;
            Logger.log("getYKeyPkg:" + thisValueStr);
            return thisValueStr;
        }
        return "";
    }

    /**
     * Key 49 as a String, "" when absent.
     */
    public String getYKeyDUrl() {
        Object thisValue = YConfigStore.getValue(49);
        if (thisValue != null && thisValue instanceof String) {
            String thisValueStr = (String) thisValue;
            Logger.log("getYKeyDUrl:" + thisValueStr);
            return thisValueStr;
        }
        return "";
    }

    /**
     * Key 50, false when absent or not a Boolean.
     */
    public boolean getYKeyDSuccess() {
        Object thisValue = YConfigStore.getValue(50);
        if (thisValue != null && thisValue instanceof Boolean) {
            boolean thisValueStr = (boolean) thisValue;
            Logger.log("getYKeyDSuccess:" + thisValueStr);
            return thisValueStr;
        }
        return false;
    }

    /**
     * Key 51, false when absent or not a Boolean.
     */
    public boolean isYUserVip() {
        Object thisValue = YConfigStore.getValue(51);
        if (thisValue != null && thisValue instanceof Boolean) {
            boolean thisValueStr = (boolean) thisValue;
            Logger.log("isYUserVip:" + thisValueStr);
            return thisValueStr;
        }
        return false;
    }

    /**
     * Key 52, false when absent. The log label is written as shown in the string.
     */
    public boolean isYBjFileExist() {
        Object thisValue = YConfigStore.getValue(52);
        if (thisValue != null && thisValue instanceof Boolean) {
            boolean thisValueStr = (boolean) thisValue;
            Logger.log("isYBjFileExistx:" + thisValueStr);
            return thisValueStr;
        }
        return false;
    }

}
