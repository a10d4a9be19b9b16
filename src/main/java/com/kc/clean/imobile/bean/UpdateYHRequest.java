/*
 * A mutable bean with a getter and setter per field. All three fields start null, so a caller sets
 * appSource, channelName and configKey before sending it; any field left unset stays null.
 */
package com.kc.clean.imobile.bean;

/**
 * Asks the server for one config entry (e.g. configKey "version_message_info", the update info)
 * of this app source and channel.
 */
public class UpdateYHRequest {
    private String appSource;
    private String channelName;
    private String configKey;

    public String getAppSource() {
        return appSource;
    }

    public void setAppSource(String appSource) {
        this.appSource = appSource;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getConfigKey() {
        return configKey;
    }

    public void setConfigKey(String configKey) {
        this.configKey = configKey;
    }
}
