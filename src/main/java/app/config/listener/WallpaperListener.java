/*
 * Callback pair around one wallpaper setting: onStart, then onFinish.
 */
package app.config.listener;

/**
 * Told when the live-wallpaper chooser is shown and when setting the wallpaper is over.
 */
public interface WallpaperListener {
    void onStart();

    void onFinish();
}
