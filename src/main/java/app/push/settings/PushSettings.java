/*
 * Lazily created, process-wide holder for push settings. The person-push flag is kept through
 * MmkvUtil under the key "person_push". limit, ratio and tokenBean live only in memory and start
 * from 35, 1.1 and null in each new instance.
 */
package app.push.settings;

import com.kc.clean.imobile.bean.TokenBean;
import com.kc.clean.imobile.util.MmkvUtil;

/**
 * PushSettings - Push configuration settings
 */
public class PushSettings {

    /**
     * volatile together with the second null check inside the lock means only one instance is
     * built, and other threads see it fully constructed.
     */
    public static volatile PushSettings instance;

    public static PushSettings getInstance() {
        if (instance == null) {
            synchronized (PushSettings.class) {
                if (instance == null) {
                    instance = new PushSettings();
                }
            }
        }
        return instance;
    }

    public double ratio = 1.1;
    public TokenBean tokenBean;
    public int limit = 35;

    public boolean isPersonPushEnabled() {
        return MmkvUtil.getBooleanNew("person_push");
    }

    public int getLimit() {
        return limit;
    }

    public double getRatio() {
        return ratio;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    /**
     * Writes the same key that isPersonPushEnabled reads.
     */
    public void setPersonPush(boolean enabled) {
        MmkvUtil.set("person_push", enabled);
    }
}
