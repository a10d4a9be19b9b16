/*
 * Wraps an OkHttp response body so every read of its data passes through a ProgressSource, which
 * reports progress to the listener. Length and media type come straight from the wrapped body.
 */
package app.net.download;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import android.os.Handler;
import android.os.Looper;

public class ProgressResponseBody extends ResponseBody {
    public final ResponseBody responseBody;
    public final DownloadListener listener;
    public BufferedSource bufferedSource;
    /**
     * ProgressSource posts its updates through this handler, which puts them on the main thread.
     */
    public Handler handler = new Handler(android.os.Looper.getMainLooper());

    public ProgressResponseBody(ResponseBody responseBody, DownloadListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    public final Source wrapSource(Source source) {
        return new ProgressSource(this,source);
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public BufferedSource source() {
        // Built once and cached, so all reads share one buffered source and one running byte
        // count. A second wrapper would restart the count at zero.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }
}
