/*
 * Delivers one progress update on the main thread. The total is read from the source when this
 * runs, not when it was posted, so it may already include later reads.
 */
package app.net.download;

public class ProgressUpdateRunnable implements Runnable {
    public final long bytesRead;
    public final ProgressSource source;

    public ProgressUpdateRunnable(ProgressSource source, long bytesRead) {
        this.source = source;
        this.bytesRead = bytesRead;
    }

    @Override
    public void run() {
        DownloadListener listener = source.outer.listener;
        // contentLength is -1 when the response gives no length.
        listener.onProgress(source.totalBytesRead, source.outer.responseBody.contentLength(), bytesRead == -1);
    }
}
