/*
 * Plain holder for one download's settings: URL, tag, header map, target file path and listener.
 * HttpManager fills it through its setters and enqueue, and executeRequest reads all five fields
 * when building the call.
 */
package app.net.download;

import java.util.Map;

public class RequestModel {
    public String url = null;
    /**
     * Optional cancel key. When null, HttpManager keys the pending call by the URL.
     */
    public Object tag = null;
    public String filePath = null;
    /**
     * Maps header names to values. The map is stored by reference, so changes to the caller's map
     * show up in requests built afterwards.
     */
    public Map<String, String> params = null;
    public DownloadListener listener = null;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getUrl() {
        return url;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Object getTag() {
        return tag;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
