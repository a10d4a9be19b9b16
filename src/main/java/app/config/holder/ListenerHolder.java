/*
 * Static slot that links a wallpaper setting to its listener; it is null between settings.
 */
package app.config.holder;

import app.config.listener.WallpaperListener;

/**
 * The listener of the wallpaper setting now under way; the wallpaper screens clear it when done.
 */
public final class ListenerHolder {
    public static WallpaperListener listener;
}
