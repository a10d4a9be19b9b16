/*
 * Asks the package manager whether the device's live-wallpaper picker has the screen that applies
 * one chosen wallpaper.
 */
package app.config.util;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.talrevo.base.ybase.YBastApp;

/**
 * Facts about the phone's live-wallpaper chooser.
 */
public final class WallpaperUtils {
    /** The AOSP live-wallpaper picker's screen that sets one given wallpaper directly. */
    public static final String LIVE_PICKER_CHANGE = "com.android.wallpaper.livepicker/.LiveWallpaperChange";

    /** Whether the phone has the AOSP live picker's change screen. */
    public static boolean isPickerAvailable() {
        // unflattenFromString reads "package/.Class" and expands the leading dot with the package
        // name.
        Intent intent = new Intent().setComponent(ComponentName.unflattenFromString(LIVE_PICKER_CHANGE));
        PackageManager pm = YBastApp.instance.getPackageManager();
        // With flags 0, a null match means no installed activity answers this component.
        return pm.resolveActivity(intent, 0) != null;
    }
}
