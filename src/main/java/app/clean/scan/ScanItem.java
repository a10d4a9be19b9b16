/*
 * Groups the files found for one package and keeps a running byte total. Neither constructor keeps
 * its description or icon, and setPackageName and setSelected have empty bodies.
 */
package app.clean.scan;

import android.graphics.drawable.Drawable;

import com.kc.clean.imobile.app.MyYHApplication;

import java.util.ArrayList;
import java.util.List;

public class ScanItem {
    public String packageName;
    public List<FileEntry> files = new ArrayList<>();
    public long totalSize;

    public ScanItem(String packageName, String desc) {
        this.packageName = packageName;
        // The icon returned here is not stored.
        AppInfoUtils.getAppIcon(MyYHApplication.Companion.getCONTEXT(), packageName);
    }

    public boolean addFile(FileEntry file, long size) {
        // For example, an entry for the same package with size 2048 is added and raises the total
        // by 2048, while a size of 0 or a different or null package name returns false and changes
        // nothing. A null packageName on this item throws NullPointerException.
        if (!packageName.equals(file.packageName) || size <= 0) {
            return false;
        }
        this.totalSize += size;
        this.files.add(file);
        return true;
    }

    public List<FileEntry> getFiles() {
        return this.files;
    }

    public long getTotalSize() {
        return this.totalSize;
    }

    public void setPackageName(String name) {

    }

    public void setSelected(boolean selected) {
    }

    public ScanItem(String packageName, String desc, Drawable icon) {
        this.packageName = packageName;
    }
}
