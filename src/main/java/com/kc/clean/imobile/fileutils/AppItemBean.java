/*
 * Adds a package name, an icon and a selection flag to FileItem's name, path and size. The package
 * name and icon may be null, as they are for large files. selected is not a constructor argument,
 * so every bean starts unselected and changes only through setSelected.
 */
package com.kc.clean.imobile.fileutils;

import android.graphics.drawable.Drawable;

/**
 * One file found by FileManager.getFilesByType: an apk (label, package name and icon read from
 * the archive when it parses), a large file or an app cache directory. InstallPkgActivity knows it
 * as FileBean.
 */
public class AppItemBean extends FileItem {
    private String packageName;
    private Drawable icon;
    private boolean selected;

    public AppItemBean(String name, String path, String packageName, long size, Drawable icon) {
        super(name, path, size);
        this.packageName = packageName;
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
