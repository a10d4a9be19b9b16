/*
 * Extends FileItem with a modification time and one selection flag. isSelect/setSelect and
 * isChecked/setChecked read and write the same field, so a change made through either pair shows
 * through the other. FileManager sorts lists of these by date, newest first, and every new bean
 * starts unselected.
 */
package com.kc.clean.imobile.fileutils;

/**
 * One audio file found on the device storage. The audio screens keep their selection in one
 * flag, read as select (ICleanAudioFileActivity) or checked (AudioFileActivity).
 */
public class AudioBean extends FileItem {
    /** Last-modified time in ms. */
    private long date;
    private boolean select;

    public AudioBean(String name, String path, long size, long date) {
        super(name, path, size);
        this.date = date;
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
