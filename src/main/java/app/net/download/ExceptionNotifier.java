/*
 * Runs on the main thread after writing a downloaded body fails. It logs the exception, then tells
 * the callback's listener that the download was cancelled or that it failed.
 */
package app.net.download;

import android.util.Log;

public class ExceptionNotifier implements Runnable{
    public final Exception exception;
    public final FileDownloadCallback outer;

    public ExceptionNotifier(FileDownloadCallback outer, Exception exception) {
        this.outer = outer;
        this.exception = exception;
    }

    @Override
    public void run() {
        Log.e(HttpManager.getTag(), "onFailure:" + exception.getMessage());
        // Only a message exactly equal to "Socket closed" counts as a cancel. Any other message,
        // including null, goes to onFailure with the exception's toString.
        if ("Socket closed".equals(exception.getMessage())) {
            outer.listener.onCancel();
        } else {
            outer.listener.onFailure(exception.toString());
        }
    }
}
