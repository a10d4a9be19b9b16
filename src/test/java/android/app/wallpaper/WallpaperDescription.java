/*
 * Host shim for the tests, not app code: Robolectric 4.18.1's ShadowWallpaperManager names this
 * API 36 framework class in its method signatures, but the tests run on android-all 35, which
 * lacks it, so WallpaperManager could not load at all (NoClassDefFoundError). Only the class has
 * to exist: the shadow calls its members in API 36 methods alone, which SDK 35 never reaches.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
    /**
     * Private and empty, so no code can build an instance; the class is only ever named, never
     * constructed.
     */
    private WallpaperDescription() {
    }
}
