/*
 * Fluent front end for the update download. with(activity) returns a Builder; url, savePath and
 * callback fill it; and start enqueues one HttpManager request whose events are turned into
 * DownloadCallback calls. Each event is dropped when no callback was set or the activity is
 * finishing, so a closed screen gets no late calls. After onComplete, installApk takes the saved
 * path and reports whether the installer could be opened.
 */
package app.upgrade.download;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import app.net.download.DownloadListener;
import app.net.download.HttpManager;

/**
 * Downloads the update APK and hands it to the system installer. The download itself runs through
 * HttpManager; callbacks come on the main thread and stop once the activity is finishing.
 */
public final class Downloader {

    /**
     * Events for the screen; onProgress takes the total first and the bytes written second.
     */
    public interface DownloadCallback {
        void onStart();

        void onComplete(String filePath);

        void onCancel();

        void onProgress(long totalBytes, long totalBytesWritten);

        void onError(Exception e);
    }

    public interface DownloadErrorCallback {
        void onSuccess();

        void onError(Exception e);
    }

    private Downloader() {
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static final class Builder {
        private final Activity activity;
        private String url;
        private String savePath;
        private DownloadCallback callback;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder savePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public Builder callback(DownloadCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Uses whatever url and savePath were set; the save path also serves as the request's tag.
         */
        public void start() {
            HttpManager.newInstance()
                    .setUrl(url)
                    .setFilePath(savePath)
                    .setTag(savePath)
                    .enqueue(new DownloadListener() {
                        @Override
                        public void onStart() {
                            if (alive()) callback.onStart();
                        }

                        // Arguments are swapped into the callback's order: 512 bytes of a
                        // 2048-byte total arrive as onProgress(2048, 512).
                        @Override
                        public void onProgress(long size, long total, boolean done) {
                            // An unknown length (-1) gives no percentage.
                            if (total > 0 && alive()) callback.onProgress(total, size);
                        }

                        @Override
                        public void onCancel() {
                            if (alive()) callback.onCancel();
                        }

                        @Override
                        public void onSuccess(String filePath) {
                            if (alive()) callback.onComplete(filePath);
                        }

                        @Override
                        public void onFailure(String error_msg) {
                            // The listener's message is wrapped in an IOException for the
                            // callback.
                            if (alive()) callback.onError(new IOException(error_msg));
                        }
                    });
        }

        private boolean alive() {
            // isFinishing turns true once finish() has run, which cuts off events for a screen
            // that is closing.
            return callback != null && !activity.isFinishing();
        }
    }

    /**
     * Opens the system installer on the APK at filePath. From Android 7 the file is shared through
     * the app's FileProvider (authority "<package>.fileprovider").
     */
    public static void installApk(Activity activity, String filePath, DownloadErrorCallback callback) {
        try {
            File apk = new File(filePath);
            // A missing path or a directory fails here with FileNotFoundException, which is
            // reported through onError.
            if (!apk.isFile()) {
                throw new FileNotFoundException(filePath);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority must match the app's FileProvider declaration; otherwise
                // getUriForFile throws IllegalArgumentException, which reaches onError.
                uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
                // Lets the installer read the content URI; without this grant it cannot open the
                // APK.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apk);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            // onSuccess means only that the installer screen was started, not that the APK was
            // installed.
            if (callback != null) callback.onSuccess();
        } catch (Exception e) {
            if (callback != null) callback.onError(e);
        }
    }
}
