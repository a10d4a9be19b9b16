/*
 * Offers an app update with its version and release notes, then downloads the APK through
 * Downloader and hands the finished file to Downloader.installApk. onCreate sets the layout and
 * calls initView. initView wires the buttons, deletes any earlier file named after the URL's last
 * path segment under external storage, and picks the target file in the app's private files
 * directory. A download click runs startDownload, whose callbacks update the percentage text and
 * the bar. A download or install error hides the bar and shows progressLayout again.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kc.clean.imobile.R;
import com.kc.clean.imobile.util.ToastUtils;

import java.io.File;

import app.upgrade.download.Downloader;

public class UpdateDownloadDialog extends Dialog {

    public Activity activity;
    public String versionName;
    public String updateContent;
    /**
     * Only the exact string "false" shows the cancel button. Null or any other value hides it, so
     * the update cannot be skipped.
     */
    public String forceUpdate;
    public String downloadUrl;
    public TextView downloadButton;
    public TextView cancelButton;
    public TextView progressText;
    public ProgressBar progressBar;
    public LinearLayout progressLayout;

    /**
     * This stays null when external storage is not mounted. The download click checks for that
     * before startDownload dereferences it.
     */
    public File apkFile = null;


    public UpdateDownloadDialog(Activity activity, String versionName, String updateContent,String downloadUrl,String forceUpdate) {
        super(activity, R.style.DownloadDialog);
        this.activity = activity;
        this.versionName = versionName;
        this.updateContent = updateContent;
        this.forceUpdate = forceUpdate;
        this.downloadUrl = downloadUrl;

    }


    /**
     * Deletes depth-first, removing children before their directory, because File.delete does not
     * remove a non-empty directory. A path that is neither a file nor a directory, such as one
     * that does not exist, is left alone. Results of delete are ignored.
     */
    public void deleteRecursive(File file) {
        if (file.isFile()) {

            file.delete();
        } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null on an I/O error. In that case, or when the directory is
            // empty, a direct delete is attempted instead of recursing.
            if (files == null || files.length==0) {
                file.delete();
                return;
            }

            for (File childFile : files) {
                deleteRecursive(childFile);
            }
            file.delete();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_download);
        // Back presses and outside taps cannot close the dialog. Only the cancel button can, and
        // only when forceUpdate shows it.
        setCancelable(false);
        // 设置 Dialog 的背景，通常是为了去除背景
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();

    }

    public final void initView() {
        downloadButton = findViewById(R.id.downloadButton);
        cancelButton = findViewById(R.id.cancelButton);
        TextView versionTextView = findViewById(R.id.versionText);
        TextView contentTextView = findViewById(R.id.contentText);
        progressText = findViewById(R.id.progressText);
        progressBar = findViewById(R.id.horizontalProgressBar);
        progressLayout = findViewById(R.id.progressLayout);

        versionTextView.setText("V"+versionName);
        contentTextView.setText(updateContent);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(); // 关闭弹窗
            }
        });
        // For "a/b/app.apk" the last slash is at index 3, so fileName is "app.apk". A URL with no
        // slash gives -1, and the whole URL becomes the name.
        int start = downloadUrl.lastIndexOf("/");
        String fileName = downloadUrl.substring(start + 1, downloadUrl.length());
        deleteRecursive(new File(Environment.getExternalStorageDirectory()
                + "/" + "xiya"+"/" + fileName));

        // The mount check only decides whether apkFile gets set. The chosen path itself is under
        // the app's internal files directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String dirPath = activity.getFilesDir().getAbsolutePath()
                    + "/" + "xiya";
            // The file name is fixed, so every download writes to the same path.
            apkFile = new File(dirPath +"/"+ "xiya"+".apk");
        } else {
            ToastUtils.showShort("SDCard不存在或者写保护");
        }



        if ("false".equals(forceUpdate)) {
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (apkFile == null) {
                    ToastUtils.showShort("SDCard不存在或者写保护");
                    return;
                }
                ToastUtils.showShort("开始下载");
                progressBar.setVisibility(View.VISIBLE);
                // progressLayout stays hidden while downloading. Only the error handlers below
                // show it again.
                progressLayout.setVisibility(View.GONE);
                startDownload();
            }
        });

    }


    public  void startDownload() {

        // The builder takes the URL, the save path and the callbacks, and start() launches the
        // transfer. All callbacks update views directly.
        Downloader.with(activity)
                .url(downloadUrl)
                .savePath( apkFile.getAbsolutePath())
                .callback(new Downloader.DownloadCallback() {
                    @Override
                    public void onStart() {
                    }
                    @Override
                    public void onComplete(String filePath) {
                        progressText.setText("升级中(100%)");
                        progressBar.setProgress(100);
                        // An install failure restores the same views as a download failure.
                        Downloader.installApk(activity, filePath, new Downloader.DownloadErrorCallback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError(Exception e) {
                                // 获取异常信息

                                System.out.println("错误信息: " + e.getMessage());
                                progressBar.setVisibility(View.GONE);
                                progressLayout.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    @Override
                    public void onCancel() {
                    }
                    @Override
                    public void onProgress(long totalBytes, long totalBytesWritten) {
                        // Multiplying before dividing keeps the percentage exact in long
                        // arithmetic. For example, 5,000,000 written of 20,000,000 gives
                        // 500,000,000 / 20,000,000 = 25.
                        int progress = (int) ((totalBytesWritten * 100) / totalBytes);
                        progressText.setText("升级中("+ progress+"%)");
                        progressBar.setProgress(progress);
                    }
                    @Override
                    public void onError(Exception e) {
                        progressBar.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.VISIBLE);
                    }
                })
                .start();

    }
}
