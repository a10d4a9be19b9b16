package com.kc.clean.imobile.fileutils;

/**
 * One audio file found on the device storage. The audio screens keep their selection in one
 * flag, read as select (ICleanAudioFileActivity) or checked (AudioFileActivity).
 */
public class AudioBean {
    private String name;
    private String path;
    private long size;
    /** Last-modified time in ms. */
    private long date;
    private boolean select;

    public AudioBean(String name, String path, long size, long date) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.date = date;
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

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isChecked() {
        return select;
    }

    public void setChecked(boolean checked) {
        this.select = checked;
    }
}
