package com.talrevo.base.mode;

/**
 * The app's identity as the host gives it to YSky.init: source, channel, package, version and
 * whether it is a debug build.
 */
public class YConfigs {
    private String appSource = "";
    private String appChannel = "";
    private String appPackage = "";
    private String appVersion = "";
    private boolean debug;

    public String getAppSource() { return appSource; }
    public void setAppSource(String appSource) { this.appSource = appSource; }

    public String getAppChannel() { return appChannel; }
    public void setAppChannel(String appChannel) { this.appChannel = appChannel; }

    public String getAppPackage() { return appPackage; }
    public void setAppPackage(String appPackage) { this.appPackage = appPackage; }

    public String getAppVersion() { return appVersion; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }

    public boolean isDebug() { return debug; }
    public void setDebug(boolean debug) { this.debug = debug; }
}
