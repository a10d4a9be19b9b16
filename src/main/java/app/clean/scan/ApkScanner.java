/*
 * Finds APK files through the MediaStore files table on external storage, parses each one with
 * PackageManager into a ScanItem carrying its label, icon and size, and gathers them into one
 * ScanGroup. The listener gets onItemFound for each parsed archive and onScanCompleted with the
 * group on every exit path, including a null cursor and a failed query, where it receives whatever
 * was collected so far.
 */
package app.clean.scan;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.kc.clean.imobile.app.MyYHApplication;

import java.util.ArrayList;

public class ApkScanner {

    public void scanApkFiles(ScanListener scanListener) {
        ScanGroup scanGroup = new ScanGroup("安装包文件", new ArrayList<>());

        String[] projection = new String[] {MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.SIZE};
        Cursor query = null;
        try {
            // Selection and sort order are null, so every row of the files table comes back and
            // the filtering happens in the loop below.
            query = MyYHApplication.Companion.getCONTEXT().getContentResolver().query(MediaStore.Files.getContentUri("external"), projection, null, null, null);
            if (query == null) {
                if (query != null) {
                    try {
                        query.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (scanListener != null) {
                    scanListener.onScanCompleted(scanGroup);
                }
                return;
            }
            // Both columns are in the projection, so these indexes point at real columns.
            int dataIndex = query.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            int sizeIndex = query.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
            while (query.moveToNext()) {
                String filePath = query.getString(dataIndex);
                long fileSize = query.getLong(sizeIndex);
                // The suffix check is case-sensitive, so a path ending in ".APK" is skipped.
                if (!TextUtils.isEmpty(filePath) && filePath.endsWith(".apk")) {
                    ScanItem apkItem = null;
                    try {
                        apkItem = createApkItem(filePath, fileSize);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Archives that cannot be parsed or read are dropped, and the scan goes on.
                    if (apkItem != null) {
                        scanGroup.addItem(apkItem);
                        if (scanListener != null) {
                            scanListener.onItemFound(apkItem);
                        }
                    }
                }
            }
            if (query != null) {
                try {
                    query.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (scanListener != null) {
                scanListener.onScanCompleted(scanGroup);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (query != null) {
                query.close();
            }
            if (scanListener != null) {
                scanListener.onScanCompleted(scanGroup);
            }
        } catch (Throwable throwable) {
            if (scanListener != null) {
                scanListener.onScanCompleted(scanGroup);
            }
            throw throwable;
        }
    }

    /**
     * Returns null when the archive cannot be parsed; an archive whose size is 0 or less still
     * yields an item, but one with no files, because addFile rejects it.
     */
    public final ScanItem createApkItem(String path, long size) {
        FileEntry fileEntry = new FileEntry();
        fileEntry.path = path;
        fileEntry.type = "TYPE_APK";
        PackageManager packageManager = MyYHApplication.Companion.getCONTEXT().getPackageManager();
        PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
        if (packageArchiveInfo == null) {
            return null;
        }
        ApplicationInfo applicationInfo = packageArchiveInfo.applicationInfo;
        // Pointing both source paths at the archive lets loadLabel and loadIcon read the label and
        // icon from the file itself.
        applicationInfo.sourceDir = path;
        applicationInfo.publicSourceDir = path;
        String packageName = packageArchiveInfo.packageName;
        fileEntry.appName = applicationInfo.loadLabel(packageManager).toString();
        // This must equal the item's package name, or addFile below rejects the entry.
        fileEntry.packageName = packageName;
        ScanItem scanItem = new ScanItem(packageName, fileEntry.appName, applicationInfo.loadIcon(packageManager));
        scanItem.addFile(fileEntry, size);
        return scanItem;
    }
}
