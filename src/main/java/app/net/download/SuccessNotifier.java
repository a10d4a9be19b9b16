/*
 * Runs on the main thread after the whole body is written and passes the target file path to the
 * listener's onSuccess.
 */
package app.net.download;

public class SuccessNotifier implements Runnable {
    public final FileDownloadCallback outer;

    public SuccessNotifier(FileDownloadCallback outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        outer.listener.onSuccess(outer.filePath);
    }
}
