package com.kc.clean.imobile.fileutils;

import android.graphics.drawable.Drawable;

/**
 * One file found by FileManager.getFilesByType: an apk (label, package name and icon read from
 * the archive when it parses), a large file or an app cache directory. InstallPkgActivity knows it
 * as FileBean.
 */
public class AppItemBean {
    private String name;
    private String path;
    private String packageName;
    private long size;
    private Drawable icon;
    private boolean selected;

    public AppItemBean(String name, String path, String packageName, long size, Drawable icon) {
        this.name = name;
        this.path = path;
        this.packageName = packageName;
        this.size = size;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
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
