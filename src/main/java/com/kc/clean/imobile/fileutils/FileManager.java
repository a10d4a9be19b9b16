/*
 * Every list method first collects files with walkStorage. It then filters them by lower-cased
 * extension or by size and builds beans from File metadata; audio and media lists are sorted
 * newest first, large files largest first. Cache entries come instead from cacheDirs, are sized
 * with StorageUtils and are labelled through AppInfoUtils. Every delete method ends in deleteFile
 * or deleteSystemCache, and both of those use deleteRecursively. The only state is the context,
 * which the package and cache lookups use.
 */
package com.kc.clean.imobile.fileutils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.kc.clean.imobile.bean.CustomItemData;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.clean.scan.AppInfoUtils;
import app.clean.scan.StorageUtils;

/**
 * Finds the user's files by walking the external storage (Android/data, Android/obb and hidden
 * entries are left out) and deletes them. Every call walks the storage again, so results follow
 * the files as they are now; call it off the main thread.
 */
public class FileManager {
    /** getFilesByType: apk files. */
    public static final int TYPE_APK = 1;
    /** getFilesByType: files larger than LARGE_FILE_SIZE. */
    public static final int TYPE_LARGE_FILE = 2;
    /** getFilesByType: app cache directories that can be read. */
    public static final int TYPE_CACHE = 3;
    /** Files above this many bytes count as large files. */
    public static final long LARGE_FILE_SIZE = 10L * 1024 * 1024;

    /**
     * These sets are matched against extension(), which lower-cases, so "SONG.MP3" counts as
     * audio; a name without a dot gives "" and matches no set.
     */
    private static final Set<String> AUDIO = new HashSet<>(Arrays.asList(
            "mp3", "wav", "aac", "m4a", "flac", "ogg", "amr", "wma", "ape", "mid", "midi", "opus"));
    private static final Set<String> IMAGE = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"));
    private static final Set<String> VIDEO = new HashSet<>(Arrays.asList(
            "mp4", "3gp", "mkv", "avi", "mov", "flv", "wmv", "rmvb", "rm", "webm", "m4v", "ts", "mpg", "mpeg"));

    /**
     * Used for package-manager and cache-directory lookups. It is the application context whenever
     * one exists, so the manager does not hold on to an activity passed in.
     */
    private final Context context;

    private FileManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * A FileManager keeps nothing but the application context, so each call may get a new one.
     */
    public static FileManager getInstance(Context context) {
        return new FileManager(context);
    }

    public List<AudioBean> getMusics() {
        List<AudioBean> list = new ArrayList<>();
        // A full storage walk on every call, matching files by extension only, not by content.
        for (File file : walkStorage()) {
            if (AUDIO.contains(extension(file))) {
                // Length and modification time are read during the walk; for a file removed in the
                // meantime, File reports 0 for both.
                list.add(new AudioBean(file.getName(), file.getAbsolutePath(), file.length(), file.lastModified()));
            }
        }
        // Comparing b with a gives descending order: files dated 2000 and 1000 ms come out 2000
        // first. Long.compare avoids the overflow that subtracting two longs and casting to int
        // could cause.
        Collections.sort(list, (a, b) -> Long.compare(b.getDate(), a.getDate()));
        return list;
    }

    public List<VideoPhoto> getVideos() {
        return getMedia(VIDEO, VideoPhoto.TYPE_VIDEO);
    }

    public List<VideoPhoto> getPhotos() {
        return getMedia(IMAGE, VideoPhoto.TYPE_IMAGE);
    }

    /**
     * Shared by getVideos and getPhotos. The extension set decides which files are picked; type
     * only labels the beans.
     */
    private List<VideoPhoto> getMedia(Set<String> extensions, int type) {
        List<VideoPhoto> list = new ArrayList<>();
        for (File file : walkStorage()) {
            if (extensions.contains(extension(file))) {
                list.add(new VideoPhoto(file.getName(), file.getAbsolutePath(), file.length(), type, file.lastModified()));
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.getDate(), a.getDate()));
        return list;
    }

    /**
     * TYPE_APK, TYPE_LARGE_FILE or TYPE_CACHE; any other type gives an empty list.
     */
    public List<AppItemBean> getFilesByType(int type) {
        List<AppItemBean> list = new ArrayList<>();
        // Each branch does its own walk or listing. Only the large-file list is re-sorted: apks
        // keep walk order and caches keep cacheDirs' insertion order.
        if (type == TYPE_APK) {
            for (File file : walkStorage()) {
                if ("apk".equals(extension(file))) {
                    // apkItem catches runtime exceptions from parsing, so an archive that fails to
                    // parse is still listed, under its file name.
                    list.add(apkItem(file));
                }
            }
        } else if (type == TYPE_LARGE_FILE) {
            for (File file : walkStorage()) {
                // The comparison is strict: a file of exactly 10485760 bytes (10 MiB) is not
                // listed, while one of 10485761 bytes is.
                if (file.length() > LARGE_FILE_SIZE) {
                    list.add(new AppItemBean(file.getName(), file.getAbsolutePath(), null, file.length(), null));
                }
            }
            // Largest first, e.g. a 30 MiB file before a 12 MiB one.
            Collections.sort(list, (a, b) -> Long.compare(b.getSize(), a.getSize()));
        } else if (type == TYPE_CACHE) {
            for (Map.Entry<File, String> entry : cacheDirs().entrySet()) {
                // Sizes the whole directory; directories that report 0 or less are left out.
                long size = StorageUtils.getFileSize(entry.getKey());
                if (size > 0) {
                    String packageName = entry.getValue();
                    // A null label falls back to the package name, so every cache entry has a
                    // name.
                    String label = AppInfoUtils.getAppLabel(context, packageName);
                    list.add(new AppItemBean(label != null ? label : packageName, entry.getKey().getAbsolutePath(),
                            packageName, size, AppInfoUtils.getAppIcon(context, packageName)));
                }
            }
        }
        return list;
    }

    /**
     * Large files as cleaning entries of type 2, not selected.
     */
    public List<CustomItemData> getLargeFile() {
        List<CustomItemData> list = new ArrayList<>();
        for (AppItemBean bean : getFilesByType(TYPE_LARGE_FILE)) {
            // Copies name, path and size and keeps getFilesByType's largest-first order; the null
            // icon and type 2 mark each entry as a large file.
            list.add(new CustomItemData(bean.getName(), bean.getPath(), bean.getSize(), false, null, 2));
        }
        return list;
    }

    public boolean delete(AudioBean bean) {
        // A null bean returns false without touching storage.
        return bean != null && deleteFile(bean.getPath());
    }

    /**
     * The same operation as delete(AudioBean); the VideoPhoto pair below mirrors it.
     */
    public boolean deleteFile(AudioBean bean) {
        return delete(bean);
    }

    public boolean delete(VideoPhoto item) {
        return item != null && deleteFile(item.getPath());
    }

    public boolean deleteFile(VideoPhoto item) {
        return delete(item);
    }

    /**
     * Deletes a file, or a directory with everything in it. True when the path is gone.
     */
    public boolean deleteFile(String path) {
        // Returns before any File is made, since new File((String) null) would throw.
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        // A path that no longer exists returns false, so deleting the same path twice reports
        // true, then false.
        return file.exists() && deleteRecursively(file);
    }

    /**
     * deleteLargeFile, deleteApkFile and deleteCacheFile are all this same call under different
     * names.
     */
    public boolean deleteLargeFile(String path) {
        return deleteFile(path);
    }

    public boolean deleteApkFile(String path) {
        return deleteFile(path);
    }

    public boolean deleteCacheFile(String path) {
        return deleteFile(path);
    }

    /**
     * Empties a cache directory (the directory itself stays), or deletes a single file. True when
     * nothing is left of what was to be removed.
     */
    public boolean deleteSystemCache(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        // A plain file, or a path that does not exist (isDirectory is false for it), goes to
        // deleteFile, which returns false for a missing path.
        if (!file.isDirectory()) {
            return deleteFile(path);
        }
        // Starts true, so an empty or unlistable directory reports success. &= does not
        // short-circuit: every child is still tried after one fails, and the result stays false.
        boolean ok = true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                ok &= deleteRecursively(child);
            }
        }
        return ok;
    }

    private static boolean deleteRecursively(File file) {
        // Children go first because File.delete removes only empty directories. Their own results
        // are ignored here; the parent's final delete shows whether everything went.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursively(child);
                }
            }
        }
        // Also true when the file was already gone, e.g. removed by another process between the
        // listing and the delete.
        return file.delete() || !file.exists();
    }

    /**
     * Every regular file under the external storage root, except under Android/data,
     * Android/obb and hidden (dot) entries.
     */
    private List<File> walkStorage() {
        List<File> files = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        if (root == null || !root.isDirectory()) {
            return files;
        }
        File android = new File(root, "Android");
        // File.equals compares paths, and children listed from root are built from the same root,
        // so these two entries match exactly and their subtrees are never entered.
        Set<File> skipped = new HashSet<>(Arrays.asList(new File(android, "data"), new File(android, "obb")));
        // An explicit stack instead of recursion, so a deep tree cannot overflow the call stack.
        // The order is depth-first and unspecified, so callers that need an order sort afterwards.
        ArrayDeque<File> dirs = new ArrayDeque<>();
        dirs.push(root);
        while (!dirs.isEmpty()) {
            File[] children = dirs.pop().listFiles();
            // listFiles returns null for an unreadable directory or an I/O error; such a directory
            // is skipped, not treated as a failure.
            if (children == null) {
                continue;
            }
            for (File child : children) {
                // Dot entries are skipped whether they are files or directories, so a
                // ".thumbnails" folder and everything under it are never visited.
                if (child.getName().startsWith(".") || skipped.contains(child)) {
                    continue;
                }
                if (child.isDirectory()) {
                    dirs.push(child);
                } else if (child.isFile()) {
                    files.add(child);
                }
            }
        }
        return files;
    }

    /**
     * Reachable cache directories and the package each belongs to: this app's own internal and
     * external caches, and Android/data/<package>/cache of every app whose folder can be read.
     */
    private Map<File, String> cacheDirs() {
        // LinkedHashMap keeps insertion order: own cache, then other apps' caches, then own
        // external cache. A directory put twice, such as this app's external cache inside
        // Android/data, keeps its first position, and the second put only replaces its package
        // name.
        Map<File, String> dirs = new LinkedHashMap<>();
        File own = context.getCacheDir();
        if (own != null) {
            // Keys go through getAbsoluteFile so that the same directory reached by two routes
            // compares equal in the map.
            dirs.put(own.getAbsoluteFile(), context.getPackageName());
        }
        File root = Environment.getExternalStorageDirectory();
        // Where listing Android/data fails, listFiles returns null and only this app's own caches
        // are returned.
        File[] packages = root == null ? null : new File(new File(root, "Android"), "data").listFiles();
        if (packages != null) {
            for (File dir : packages) {
                // The folder name under Android/data is taken as the package name.
                File cache = new File(dir, "cache");
                if (cache.isDirectory() && cache.canRead()) {
                    dirs.put(cache.getAbsoluteFile(), dir.getName());
                }
            }
        }
        File ownExternal = context.getExternalCacheDir();
        if (ownExternal != null && ownExternal.isDirectory()) {
            dirs.put(ownExternal.getAbsoluteFile(), context.getPackageName());
        }
        return dirs;
    }

    /**
     * Label, package name and icon come from the archive when the package manager can parse it;
     * otherwise the file name stands as the label.
     */
    private AppItemBean apkItem(File file) {
        String path = file.getAbsolutePath();
        String name = file.getName();
        String packageName = null;
        Drawable icon = null;
        try {
            PackageManager pm = context.getPackageManager();
            // Flag 0 asks for no optional parts; only the package name and the application info
            // are used.
            PackageInfo info = pm.getPackageArchiveInfo(path, 0);
            if (info != null && info.applicationInfo != null) {
                ApplicationInfo app = info.applicationInfo;
                // Both source paths point at the archive before loadLabel and loadIcon, which read
                // the app's resources through them; without this, an apk that is not installed
                // usually yields no label or icon.
                app.sourceDir = path;
                app.publicSourceDir = path;
                packageName = info.packageName;
                CharSequence label = app.loadLabel(pm);
                // An empty or null label keeps the file name, e.g. "a.apk".
                if (label != null && label.length() > 0) {
                    name = label.toString();
                }
                icon = app.loadIcon(pm);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return new AppItemBean(name, path, packageName, file.length(), icon);
    }

    private static String extension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // Returns the text after the last dot, lower-cased with Locale.ROOT so the result does not
        // depend on the device language: "a.tar.GZ" gives "gz", "README" gives "", ".nomedia"
        // gives "nomedia", and "photo." gives "".
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
