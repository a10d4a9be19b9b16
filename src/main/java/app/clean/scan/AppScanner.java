/*
 * Builds one ScanGroup of per-app cache entries. It lists every installed package, skips this app
 * and any package whose name contains one of four vendor substrings, and makes a selected ScanItem
 * for each remaining package holding its cache path and that path's size. Each item is reported as
 * it is made, then the whole group on completion.
 */
package app.clean.scan;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.kc.clean.imobile.app.MyYHApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppScanner {
    public PackageManager packageManager;
    public ScanListener listener;

    public AppScanner() {
        this.packageManager = MyYHApplication.Companion.getCONTEXT().getPackageManager();
    }

    /**
     * Queries with flag 0 through the application context and returns the names in the order
     * PackageManager lists them.
     */
    public static List<String> getInstalledPackageNames(Context context) {
        ArrayList<String> arrayList = new ArrayList<>();
        List<PackageInfo> installedPackages = context.getApplicationContext().getPackageManager().getInstalledPackages(0);
        int size = installedPackages.size();
        for (int i = 0; i < size; i++) {
            arrayList.add(installedPackages.get(i).packageName);
        }
        return arrayList;
    }

    public void scanInstalledApps(ScanListener scanListener) {
        ScanGroup scanGroup = new ScanGroup("应用缓存", new ArrayList<>());
        // Kept in a field for the duration of the scan; a later call replaces it.
        this.listener = scanListener;
        List<String> installedPackageNames = getInstalledPackageNames(MyYHApplication.Companion.getCONTEXT());
        for (String packageName : installedPackageNames) {
            try {
                // The result is discarded; a package that is not found is only logged and is still
                // processed below.
                packageManager.getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

                // The app itself and the vendors' packages are skipped
                if (packageName.equals(MyYHApplication.Companion.getCONTEXT().getPackageName())
                        || packageName.contains("huawei") || packageName.contains("vivo")
                        || packageName.contains("xiaomi") || packageName.contains("oppo")) {
                    continue;
                }
                ScanItem scanItem = new ScanItem(packageName, AppInfoUtils.getAppLabel(MyYHApplication.Companion.getCONTEXT(), packageName));
                FileEntry fileEntry = new FileEntry();
                fileEntry.packageName = packageName;
                fileEntry.path = StorageUtils.getAppCachePath(packageName);
                // A cache size of 0 makes addFile reject the entry, yet the empty item is still
                // added to the group and reported.
                long fileSize = StorageUtils.getFileSize(new File(fileEntry.path));
                // setPackageName has an empty body, so the item keeps the package name passed to
                // its constructor.
                scanItem.setPackageName(AppInfoUtils.getAppLabel(MyYHApplication.Companion.getCONTEXT(), packageName));
                scanItem.addFile(fileEntry, fileSize);
                scanGroup.addItem(scanItem);
                scanItem.setSelected(true);
                if (this.listener != null) {
                    this.listener.onItemFound(scanItem);
                }

        }
        if (this.listener != null) {
            this.listener.onScanCompleted(scanGroup);
        }
    }
}
