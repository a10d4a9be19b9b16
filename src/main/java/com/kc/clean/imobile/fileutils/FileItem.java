/*
 * The base of AppItemBean, AudioBean and VideoPhoto: a mutable name, path and byte size, set in
 * the constructor and changeable through setters. Nothing is checked, so a null name or path and
 * any size, even a negative one, are kept as given.
 */
package com.kc.clean.imobile.fileutils;

/**
 * What every file FileManager finds has: its name, path and size in bytes.
 */
public class FileItem {
    private String name;
    private String path;
    private long size;

    public FileItem(String name, String path, long size) {
        this.name = name;
        this.path = path;
        this.size = size;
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

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
