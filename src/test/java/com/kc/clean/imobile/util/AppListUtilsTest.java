/*
 * Tests getRandomApp against packages installed into Robolectric's package manager. Each package
 * gets an APK file of a known byte count in a temporary folder, so the sizes it reports can be
 * checked exactly. A system app is also installed, to show that it is left out along with the
 * app's own package.
 */
package com.kc.clean.imobile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.kc.clean.imobile.bean.CustomItemData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AppListUtilsTest {
    /**
     * The rule deletes the APK files after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes apkBytes zero bytes, so the file's length is exactly apkBytes. Flags 0 make a user
     * app; FLAG_SYSTEM marks a system one.
     */
    private void install(String pkg, String label, int apkBytes, int flags) throws IOException {
        File apk = tmp.newFile(pkg + ".apk");
        Files.write(apk.toPath(), new byte[apkBytes]);
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        ai.sourceDir = apk.getAbsolutePath();
        ai.flags = flags;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        // Only packages installed this way are visible to the app's package manager in the test.
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    @Test
    public void randomAppsAreInstalledUserAppsWithTheirApkSizes() throws IOException {
        install("com.example.game", "Game", 1200, 0);
        install("com.example.notes", "Notes", 3400, 0);
        install("com.example.chat", "Chat", 5600, 0);
        install("com.example.system", "System", 7800, ApplicationInfo.FLAG_SYSTEM);

        // Two of the three user apps, with no package repeated.
        List<CustomItemData> two = AppListUtils.getRandomApp(app, 2);
        assertEquals(2, two.size());
        assertTrue(!two.get(0).getPackageName().equals(two.get(1).getPackageName()));

        // Asking for 11 when only 3 apps qualify returns just those 3, with no repeats used as
        // padding.
        List<CustomItemData> all = AppListUtils.getRandomApp(app, 11);
        assertEquals(3, all.size());
        Set<String> seen = new HashSet<>();
        for (CustomItemData item : all) {
            // Label and APK size, for example "Game:1200" for the 1 200-byte Game package.
            seen.add(item.getName() + ":" + item.getSize());
            assertFalse(item.getPackageName().equals("com.example.system"));
            assertFalse(item.getPackageName().equals(app.getPackageName()));
        }
        Set<String> expected = new HashSet<>();
        expected.add("Game:1200");
        expected.add("Notes:3400");
        expected.add("Chat:5600");
        assertEquals(expected, seen);
    }
}
