/*
 * Receives OkHttp's result for one download on a background thread and streams a successful body
 * into the target file. Each outcome reaches the listener through a notifier posted to the main
 * handler. Each path also posts removal of the call from HttpManager.pendingCalls, so that removal
 * happens on the main thread. The body is the wrapped progress body, so copying it drives the
 * progress callbacks.
 */
package app.net.download;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileDownloadCallback implements Callback {
    public final DownloadListener listener;
    public final String filePath;

    public FileDownloadCallback(HttpManager manager, DownloadListener listener, String filePath) {
        this.listener = listener;

        this.filePath = filePath;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        // Removal matches by value, so it drops whichever key points at this call; a newer call
        // stored under the same key stays.
        HttpManager.getHandler().post(() -> HttpManager.pendingCalls.values().remove(call));
        Log.e(HttpManager.getTag(), "onFailure:" + e.toString());
        HttpManager.getHandler().post(new FailureNotifier(this,call, e));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (!response.isSuccessful()) {
            // An error page is not the file: report the status instead of writing the body.
            HttpManager.getHandler().post(new FailureNotifier(this, call, new IOException("HTTP " + response.code())));
            HttpManager.getHandler().post(() -> HttpManager.pendingCalls.values().remove(call));
            response.close();
            return;
        }
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        // 储存下载文件的目录
        HttpManager.prepareFile(filePath);
        try {
            is = response.body().byteStream();
            long total = response.body().contentLength();
            File file = new File(filePath);
            fos = new FileOutputStream(file);

            // Copies in chunks of up to 2048 bytes. Each read pulls through ProgressSource, which
            // posts a progress update.
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            // Success is posted only after the whole body is written and flushed. An exception at
            // any step goes to ExceptionNotifier instead and may leave a partly written file.
            HttpManager.getHandler().post(new SuccessNotifier(this));

        } catch (final Exception e) {
            HttpManager.getHandler().post(new ExceptionNotifier(this,e));
        } finally {
            HttpManager.getHandler().post(() -> HttpManager.pendingCalls.values().remove(call));
            // Close failures are ignored so that a failure on one stream still lets the other
            // close.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
