/*
 * Runs on the main thread after a call fails or gets a non-success status, and tells the listener
 * whether the call was cancelled or failed.
 */
package app.net.download;

import okhttp3.Call;

import java.io.IOException;

public class FailureNotifier implements Runnable {
    public final IOException exception;
    public final Call call;
    public final FileDownloadCallback outer;

    public FailureNotifier(FileDownloadCallback outer, Call call, IOException exception) {
        this.outer = outer;
        this.call = call;
        this.exception = exception;
    }

    @Override
    public void run() {
        // A cancelled call also ends with an IOException, so the call's cancel flag, not the
        // exception, decides between onCancel and onFailure.
        if (call.isCanceled()) {
            outer.listener.onCancel();
        } else {
            outer.listener.onFailure(exception.toString());
        }
    }
}
