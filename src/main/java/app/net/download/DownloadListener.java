/*
 * Low-level download events, which Downloader turns into its own DownloadCallback calls.
 */
package app.net.download;

/**
 * Download callbacks, all delivered on the main thread.
 */
public interface DownloadListener {
    void onStart();

    void onProgress(long size, long total, boolean done);

    void onCancel();

    void onSuccess(String filePath);

    void onFailure(String error_msg);
}
