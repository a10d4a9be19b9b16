/*
 * Adds a media type, a modification time and one selection flag to FileItem. FileManager builds
 * these with TYPE_IMAGE or TYPE_VIDEO and sorts them by date, newest first. The type is only a
 * label, since setType accepts any value. isSelect/setSelect and getIsSelected/setIsSelected all
 * read and write the same select field, which starts false.
 */
package com.kc.clean.imobile.fileutils;

/**
 * One image (type 1) or video (type 2) found on the device storage. The media screens and
 * adapters (where it is imported as MediaItem) read its selection as isSelect or isSelected; both
 * name one flag.
 */
public class VideoPhoto extends FileItem {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private int type;
    /** Last-modified time in ms. */
    private long date;
    private boolean select;

    public VideoPhoto(String name, String path, long size, int type, long date) {
        super(name, path, size);
        this.type = type;
        this.date = date;
    }

    /** The file path, as handed to the video player. */
    public String getUrl() {
        return getPath();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public boolean getIsSelected() {
        return select;
    }

    public void setIsSelected(boolean selected) {
        this.select = selected;
    }
}
