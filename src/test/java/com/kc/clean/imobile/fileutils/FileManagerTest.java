/*
 * Exercises FileManager against Robolectric's external storage. Each test writes files of chosen
 * sizes under the storage root. It then calls the manager's scanners (getMusics, getPhotos,
 * getVideos, getFilesByType, getLargeFile) and its delete methods, and checks names, sizes and
 * type codes. setUp gets the manager from getInstance with the test application. Files are created
 * only through make, so every size is an exact byte count.
 */
package com.kc.clean.imobile.fileutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;

import com.kc.clean.imobile.bean.CustomItemData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
    private File root;
    private FileManager manager;

    @Before
    public void setUp() {
        root = Environment.getExternalStorageDirectory();
        manager = FileManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Creates the parent folders and a file of exactly length bytes under the storage root.
     * setLength extends the file without writing any content.
     */
    private File make(String path, long length) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(length);
        }
        return file;
    }

    @Test
    public void findsEachKindOfFileOnTheStorageWithItsSize() throws IOException {
        make("Music/a.mp3", 1000);
        make("Music/deep/b.FLAC", 2000);
        make("DCIM/Camera/c.jpg", 3000);
        make("DCIM/Camera/d.mp4", 4000);
        make("Download/e.apk", 5000);
        make("Download/big.bin", 11L * 1024 * 1024);
        make("Download/notes.txt", 10);
        make("Android/data/com.other/files/f.mp3", 100);
        make(".hidden/g.mp3", 100);

        // Only a.mp3 and b.FLAC count. The nested folder and the upper-case extension are still
        // found, but f.mp3 under Android/data and g.mp3 under a dot-folder are left out, so the
        // total is 1000 + 2000 = 3000.
        List<AudioBean> musics = manager.getMusics();
        assertEquals(2, musics.size());
        long audioTotal = 0;
        for (AudioBean bean : musics) {
            audioTotal += bean.getSize();
            assertTrue(bean.getName().equals("a.mp3") || bean.getName().equals("b.FLAC"));
        }
        assertEquals(3000, audioTotal);

        List<VideoPhoto> photos = manager.getPhotos();
        assertEquals(1, photos.size());
        assertEquals(new File(root, "DCIM/Camera/c.jpg").getAbsolutePath(), photos.get(0).getPath());
        assertEquals(3000, photos.get(0).getSize());
        // Photos carry type 1 and videos carry type 2.
        assertEquals(1, photos.get(0).getType());

        List<VideoPhoto> videos = manager.getVideos();
        assertEquals(1, videos.size());
        assertEquals(4000, videos.get(0).getSize());
        assertEquals(2, videos.get(0).getType());
        assertEquals(videos.get(0).getPath(), videos.get(0).getUrl());

        List<AppItemBean> apks = manager.getFilesByType(1);
        assertEquals(1, apks.size());
        assertEquals("e.apk", apks.get(0).getName());
        assertEquals(5000, apks.get(0).getSize());

        // Only the 11 MiB file (11,534,336 bytes) is reported as large; the 5000-byte apk and the
        // smaller files are not.
        List<CustomItemData> large = manager.getLargeFile();
        assertEquals(1, large.size());
        assertEquals("big.bin", large.get(0).getName());
        assertEquals(11L * 1024 * 1024, large.get(0).getSize());
        assertEquals(2, large.get(0).getType());
    }

    @Test
    public void readsPackageAndLabelFromAnApkThatParses() throws IOException {
        // The app's own compiled resources.apk (manifest + resources) stands for a downloaded apk.
        java.util.Properties config = new java.util.Properties();
        config.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
        File apk = make("Download/app.apk", 0);
        // REPLACE_EXISTING is needed because make already created the empty target file.
        java.nio.file.Files.copy(new File(config.getProperty("android_resource_apk")).toPath(), apk.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);

        List<AppItemBean> apks = manager.getFilesByType(1);
        assertEquals(1, apks.size());
        // Package and label come from the apk's own manifest, so they match this app's package and
        // its app_name string.
        assertEquals("com.kc.clean.imobile", apks.get(0).getPackageName());
        assertEquals(RuntimeEnvironment.getApplication().getString(com.kc.clean.imobile.R.string.app_name), apks.get(0).getName());
        assertEquals(apk.length(), apks.get(0).getSize());
    }

    @Test
    public void findsReadableAppCaches() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // This puts 700 bytes one folder down in the app's own cache dir. The matching entry has
        // the cache dir itself as its path, so its size is summed over subfolders.
        File own = new File(context.getCacheDir(), "img/x.tmp");
        own.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(own, "rw")) {
            raf.setLength(700);
        }
        make("Android/data/com.other.app/cache/y.tmp", 300);

        List<AppItemBean> caches = manager.getFilesByType(3);
        // -1 stays if no matching entry is found, which makes the asserts below fail.
        long ownSize = -1;
        long otherSize = -1;
        for (AppItemBean bean : caches) {
            if (bean.getPath().equals(context.getCacheDir().getAbsolutePath())) ownSize = bean.getSize();
            if ("com.other.app".equals(bean.getPackageName())) otherSize = bean.getSize();
        }
        assertEquals(700, ownSize);
        assertEquals(300, otherSize);

        // Empties the cache dir: the file goes, but the dir itself stays.
        assertTrue(manager.deleteSystemCache(context.getCacheDir().getAbsolutePath()));
        assertFalse(own.exists());
        assertTrue(context.getCacheDir().isDirectory());
    }

    @Test
    public void deletesOnlyTheChosenFiles() throws IOException {
        make("Music/keep.mp3", 10);
        make("Music/gone.mp3", 20);
        make("Pictures/gone.png", 30);
        make("Pictures/keep.png", 40);
        File apk = make("Download/gone.apk", 50);
        File dir = new File(root, "Download/junk");
        // A file two levels down makes junk a non-empty tree for deleteCacheFile to remove.
        make("Download/junk/sub/z.log", 60);

        for (AudioBean bean : manager.getMusics()) {
            if (bean.getName().startsWith("gone")) assertTrue(manager.delete(bean));
        }
        for (VideoPhoto item : manager.getPhotos()) {
            if (item.getName().startsWith("gone")) assertTrue(manager.deleteFile(item));
        }
        assertTrue(manager.deleteFile(apk.getAbsolutePath()));
        assertTrue(manager.deleteCacheFile(dir.getAbsolutePath()));
        // The apk is already gone, so this call reports failure.
        assertFalse(manager.deleteFile(apk.getAbsolutePath()));

        assertFalse(new File(root, "Music/gone.mp3").exists());
        assertFalse(new File(root, "Pictures/gone.png").exists());
        assertFalse(apk.exists());
        assertFalse(dir.exists());
        assertTrue(new File(root, "Music/keep.mp3").exists());
        assertTrue(new File(root, "Pictures/keep.png").exists());
        // Fresh scans must no longer see the deleted files.
        assertEquals(1, manager.getMusics().size());
        assertEquals(1, manager.getPhotos().size());
        assertEquals(0, manager.getFilesByType(1).size());
    }
}
