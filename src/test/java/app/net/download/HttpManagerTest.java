/*
 * Tests HttpManager downloads against the stub server. Recorder collects the DownloadListener
 * callbacks into fields, and await() polls them while pumping the main looper. Each test then
 * compares the outcome with the served file under StubServer.DATA, writing into a fresh
 * TemporaryFolder.
 */
package app.net.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.kc.clean.imobile.WithStubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest extends WithStubServer {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static class Recorder implements DownloadListener {
        final List<String> events = new ArrayList<>();
        /**
         * Stays -1 until the first progress callback, so a missing onProgress fails the length
         * check.
         */
        long lastRead = -1;
        String success;
        String failure;

        @Override public void onStart() { events.add("start"); }
        /**
         * Keeps only the latest byte count, which after completion must equal the file length.
         */
        @Override public void onProgress(long size, long total, boolean done) { lastRead = size; }
        @Override public void onCancel() { events.add("cancel"); }
        @Override public void onSuccess(String filePath) { success = filePath; events.add("success"); }
        @Override public void onFailure(String error_msg) { failure = error_msg; events.add("failure"); }

        void await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            // Stops at the first of success, failure or cancel, or after 10 s of real time; a
            // timeout leaves the fields unset rather than failing here.
            while (success == null && failure == null && !events.contains("cancel") && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                // Runs callbacks posted to the main looper; without it, a delivery made there
                // would never reach the recorder.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    @Test
    public void downloadsTheServedFileWithProgressAndReportsItsPath() throws Exception {
        // The dl subdirectory does not exist yet, so the download must create the parent
        // directories.
        String path = new File(tmp.getRoot(), "dl/update.apk").getPath();
        Recorder r = new Recorder();
        HttpManager.newInstance().setUrl(StubServer.baseUrl() + "files/update.apk").setFilePath(path).setTag("t").enqueue(r);
        r.await();

        byte[] served = Files.readAllBytes(new File(StubServer.DATA, "files/update.apk").toPath());
        assertEquals(path, r.success);
        assertArrayEquals(served, Files.readAllBytes(new File(path).toPath()));
        assertEquals(served.length, r.lastRead);
        assertEquals("start", r.events.get(0));
    }

    @Test
    public void anHttpErrorIsAFailureNotASuccess() throws Exception {
        String path = new File(tmp.getRoot(), "missing.apk").getPath();
        Recorder r = new Recorder();
        HttpManager.newInstance().setUrl(StubServer.baseUrl() + "files/missing.apk").setFilePath(path).enqueue(r);
        r.await();

        assertNull(r.success);
        assertTrue(r.failure, r.failure.contains("404"));
        // A failed download leaves no content at the path: a missing file and an empty file both
        // pass.
        assertFalse(new File(path).length() > 0);
    }
}
