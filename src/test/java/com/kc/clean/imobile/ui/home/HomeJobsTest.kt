/*
 * Drives the home tab and the cleaning screens it leads to under Robolectric, with the stub server
 * from WithStubServer answering the token and VIP calls. Each test builds its own device state.
 * Packages are installed through the shadow package manager with real apk files of a set length,
 * and files are made under external storage. Screens are then opened one at a time from the intent
 * the previous screen started, because Robolectric records started activities instead of launching
 * them. Clicks go through small extension helpers that call idleFor afterwards, so posted work
 * runs before the next assertion, and setUp clears the stored token so no user state carries over.
 */
package com.kc.clean.imobile.ui.home

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PermissionInfo
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import app.push.settings.PushSettings
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kc.clean.imobile.R
import com.kc.clean.imobile.WithStubServer
import com.kc.clean.imobile.bean.AppListBean
import com.kc.clean.imobile.bean.CustomItemData
import com.kc.clean.imobile.bean.MessageEvent
import com.kc.clean.imobile.fileutils.FileSizeUtils
import com.kc.clean.imobile.idleFor
import com.kc.clean.imobile.make
import com.kc.clean.imobile.nextStarted
import com.kc.clean.imobile.ui.splash.CheckOptimizationActivity
import com.kc.clean.imobile.ui.vip.VipOpenConfirmActivity
import com.kc.clean.imobile.util.CleanNumberSaveLocalUtils
import com.kc.clean.imobile.util.MmkvUtil
import com.kc.clean.imobile.waitFor
import com.talrevo.base.ybuts.DeviceUtils
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer
import java.io.File
import java.io.RandomAccessFile

@RunWith(RobolectricTestRunner::class)
class HomeJobsTest : WithStubServer() {
    /**
     * The Robolectric application; its package manager and permissions are shadowed per test.
     */
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored value, so each use reads the external storage directory
     * Robolectric sets up for the running test.
     */
    private val root: File get() = Environment.getExternalStorageDirectory()
    /**
     * One mebibyte, 1,048,576 bytes; sizes below are built from it, e.g. 11 * mb is the figure
     * later shown as 11MB.
     */
    private val mb = 1024L * 1024

    @Before
    fun setUp() {
        // Clears the token kept in the PushSettings singleton, which would otherwise carry one
        // test's VIP state into the next.
        PushSettings.getInstance().tokenBean = null
        // Storage permissions are granted up front so the scans can read the files made under
        // external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * Registers a package whose sourceDir points to a file of exactly apkBytes bytes, so any
     * screen that sizes an app by its apk sees that number; e.g. Alpha at 3000 and Beta at 4000
     * give the 7000 bytes asserted in the deep clean.
     */
    private fun install(pkg: String, label: String, apkBytes: Long) {
        val ai = ApplicationInfo().apply {
            // RandomAccessFile.setLength sets the file's size without writing content, and use
            // closes the file before the path is taken.
            packageName = pkg; nonLocalizedLabel = label; sourceDir = File(app.filesDir, "$pkg.apk").apply { RandomAccessFile(this, "rw").use { it.setLength(apkBytes) } }.path
        }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = ai })
    }

    /**
     * Builds the screen from an intent a previous screen started and runs it through create, start
     * and resume; the reified T lets each call name the screen once.
     */
    private inline fun <reified T : Activity> open(intent: Intent): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get()

    /**
     * Idles after the click so handlers, posted delays and fragment work it triggers finish before
     * the caller asserts.
     */
    private fun Activity.click(id: Int) { findViewById<View>(id).performClick(); idleFor() }
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Casts to BaseQuickAdapter to reach its data list; a list backed by another adapter fails
     * here with ClassCastException.
     */
    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id).adapter as BaseQuickAdapter<*, *>

    /** Taps row [position] of a shown list (laid out first). */
    private fun Activity.tapRow(id: Int, position: Int, child: Int = 0) {
        // Lets the RecyclerView lay out first, since findViewHolderForAdapterPosition returns null
        // for a row not yet bound and the !! would then throw.
        idleFor(100)
        val row = findViewById<RecyclerView>(id).findViewHolderForAdapterPosition(position)!!.itemView
        (if (child == 0) row else row.findViewById(child)).performClick(); idleFor()
    }

    /**
     * Always acts on the most recently shown dialog, so it must come right after the step that
     * opens the wanted dialog.
     */
    private fun dialogClick(id: Int) { ShadowDialog.getLatestDialog().findViewById<View>(id).performClick(); idleFor() }

    /**
     * Pairs the host activity with the home tab added to it, so tests read the tab's views through
     * the host and can toggle the tab's visibility.
     */
    private class Home(val host: AppCompatActivity, val tab: NewHomeFragment) {
        /** Hides and shows the tab: the app's own token refresh (every 3 minutes at most). */
        fun refreshToken() {
            // commitNow applies each transaction at once; the hide must land before the show so
            // the tab sees a change from hidden to shown.
            host.supportFragmentManager.beginTransaction().hide(tab).commitNow()
            host.supportFragmentManager.beginTransaction().show(tab).commitNow()
        }
    }

    /**
     * Adds a fresh NewHomeFragment to the content view of a plain AppCompatActivity, which acts as
     * its host screen.
     */
    private fun home(): Home {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val tab = NewHomeFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        return Home(host, tab)
    }

    /** The stub server makes this device's user VIP; the home tab's token refresh brings it in. */
    private fun vipHome(isVip: Int = 1): Home {
        // The stub server records the device id with the VIP level and an end time; the app only
        // learns of it through the token refresh below.
        StubServer.setVip(DeviceUtils.getUniqueDeviceId(), isVip, "2099-12-31 23:59:59")
        // Waits until the token in PushSettings carries the requested isVip, so callers start on a
        // home tab already in that state.
        return home().also { it.refreshToken(); waitFor(0) { PushSettings.getInstance().tokenBean?.isVip == isVip } }
    }

    @Test
    fun homeTabShowsTheScanFiguresTheVipBadgeAndLeadsToEachEntry() {
        // Level 0 with no end time: the tab shows the non-VIP badge and routes the VIP entries to
        // the offer.
        StubServer.setVip(DeviceUtils.getUniqueDeviceId(), 0, null)
        val home = home()
        val page = home.host
        assertEquals("正在扫描", page.text(R.id.tv_scan_tip))
        val junk = PushSettings.getInstance().limit.toLong() // 100 to 1124 MB, made up
        // The range tops out at 1125 MB so the 1124 MB ceiling still passes; the tip's unit is
        // chosen at 1024 MB, e.g. 512 MB takes the MB text and 1100 MB the GB text.
        assertTrue(junk in 100 * mb..1125 * mb)
        assertEquals(if (junk < 1024 * mb) "MB垃圾待清理" else "GB垃圾待清理", page.text(R.id.tv_garbage_size_tip))
        assertEquals("内部总内存" + FileSizeUtils.formatSize(FileSizeUtils.getTotalInternalSize()), page.text(R.id.tv_total_size))
        assertTrue(page.text(R.id.tv_runing_total_size).startsWith("运行总内存"))
        // 6100 ms of idle lets the tab finish its scan before the tip and scan circle are checked.
        idleFor(6100)
        assertEquals("一键清理", page.text(R.id.tv_scan_tip))
        assertTrue(page.shown(R.id.iv_scan_ciecle))
        assertEquals("免广告", page.text(R.id.tv_vip_status))

        // Not VIP: the VIP entries lead to the VIP offer, the others to their screens.
        for (id in listOf(R.id.cl_deep_clear, R.id.cl_speed, R.id.cl_zd_clear)) {
            page.click(id)
            val offer = nextStarted(page, timeoutMs = 0)
            assertEquals(VipOpenConfirmActivity::class.java.name, offer.component!!.className)
            assertTrue(offer.getBooleanExtra("isFromCleanComplete", false))
        }
        page.click(R.id.cl_pkg)
        // type 3 is the same install-package mode later passed to
        // LargeFileAndInstallPackageCleanActivity.
        assertEquals(3, nextStarted(page, timeoutMs = 0).getIntExtra("type", 0))
        page.click(R.id.cl_app_manger)
        assertEquals(AppListActivity::class.java.name, nextStarted(page, timeoutMs = 0).component!!.className)
        page.click(R.id.tv_photo_clean)
        // file_type 2 is the photos-only grid, as PhotoVideoCleanTest also checks.
        assertEquals(2, nextStarted(page, timeoutMs = 0).getIntExtra("file_type", 0))

        // The token from the server (not VIP), then the server makes the user permanent VIP.
        home.refreshToken()
        // This first refresh stores a non-VIP token, so the badge row is still shown and still
        // leads to the offer.
        waitFor(0) { PushSettings.getInstance().tokenBean != null }
        page.click(R.id.ry_vip_status)
        assertEquals(VipOpenConfirmActivity::class.java.name, nextStarted(page, timeoutMs = 0).component!!.className)
        StubServer.setVip(DeviceUtils.getUniqueDeviceId(), 3, null)
        // A zero timestamp makes the last refresh look long past, so the next reshow fetches the
        // token again and brings in level 3.
        MmkvUtil.set("getuser_home", 0L) // three minutes since the last refresh
        home.refreshToken()
        // Level 3 with no end time turns the badge text to VIP and hides both offer views.
        waitFor(0) { page.text(R.id.tv_vip_status) == "VIP" }
        assertFalse(page.shown(R.id.lav_vip_label_one))
        assertFalse(page.shown(R.id.ry_vip_status))

        idleFor(600) // past the entries' double-tap guard
        page.click(R.id.cl_speed)
        val speed = nextStarted(page, timeoutMs = 0)
        assertEquals(ExcessiveActivity::class.java.name, speed.component!!.className)
        // As VIP, cl_speed goes to ExcessiveActivity with type 4, the type the speed-up flow also
        // uses.
        assertEquals(4, speed.getIntExtra("type", 0))
        page.click(R.id.cl_zd_clear)
        assertEquals(AutomaticCleanActivity::class.java.name, nextStarted(page, timeoutMs = 0).component!!.className)

        // Where the ROM asks for the app-list permission and it is not granted: the settings dialog.
        shadowOf(app.packageManager).addPermissionInfo(PermissionInfo().apply { name = "com.android.permission.GET_INSTALLED_APPS" })
        // Waits out the double-tap guard after the last entry click.
        idleFor(600)
        page.click(R.id.cl_app_manger)
        // Confirming the dialog opens this app's details page in system settings, addressed by a
        // package: URI.
        dialogClick(R.id.tv_sure)
        val settings = nextStarted(page, timeoutMs = 0)
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.action)
        assertEquals("package:" + app.packageName, settings.dataString)
    }

    @Test
    fun deepCleanDeletesTheChosenFilesAndEndsOnTheCompletePage() {
        // Two installed apps with 3000 + 4000 = 7000 bytes of apk, the figure the system and
        // memory totals are checked against.
        install("com.test.alpha", "Alpha", 3000)
        install("com.test.beta", "Beta", 4000)
        // Each make places a file of the given size under external storage: a cache file in one
        // app's data folder, a 5000-byte apk and an 11 MB video.
        val alphaJunk = make("Android/data/com.test.alpha/cache/junk.tmp", 500)
        val apk = make("Download/old.apk", 5000)
        val big = make("Movies/big.mp4", 11 * mb)
        // VIP, so the deep-clean entry starts the scan rather than the offer.
        val home = vipHome()

        home.host.click(R.id.cl_deep_clear)
        val scanIntent = nextStarted(home.host, timeoutMs = 0)
        // type 1 marks the deep-clean scan; after 2100 ms ExcessiveActivity has finished and
        // started DeepCleanActivity.
        assertEquals(1, scanIntent.getIntExtra("type", 0))
        val scan = open<ExcessiveActivity>(scanIntent)
        idleFor(2100)
        assertTrue(scan.isFinishing)
        val deep = open<DeepCleanActivity>(nextStarted(scan, timeoutMs = 0))
        // The scanning overlay hides once the lists are filled.
        waitFor(0) { !deep.shown(R.id.rl_scaning) }

        // Two rows here and two in the memory list, matching the two installed packages; the apk
        // and large-file lists hold only the files made above.
        assertEquals(2, deep.list(R.id.rc_system).itemCount)
        assertEquals(listOf(apk.path), deep.list(R.id.rc_installation_package).data.map { (it as CustomItemData).path })
        assertEquals(listOf(big.path), deep.list(R.id.rc_large_file).data.map { (it as CustomItemData).path })
        assertEquals(2, deep.list(R.id.rc_memory_acceleration).itemCount)
        assertEquals("0B", deep.text(R.id.tv_large_file_number)) // large files start unchosen
        // 7000 bytes / 1024 = 6.836 KB, shown to two decimals as 6.84KB; the memory group starts
        // fully chosen.
        assertEquals("6.84KB", deep.text(R.id.tv_memory_acceleration_number))

        // Choosing the whole large-file group raises its figure to 11 * mb, shown as 11MB.
        deep.click(R.id.im_large_file_select)
        assertEquals("11MB", deep.text(R.id.tv_large_file_number))
        // Expands the memory group so its rows are laid out before tapRow.
        deep.click(R.id.cl_memory_acceleration)
        assertTrue(deep.shown(R.id.rc_memory_acceleration))
        // Read before the tap so its size can be subtracted: unchoosing row 0 leaves 7000 -
        // dropped.size chosen.
        val dropped = deep.list(R.id.rc_memory_acceleration).data[0] as CustomItemData
        deep.tapRow(R.id.rc_memory_acceleration, 0)
        assertEquals(FileSizeUtils.formatSize(7000 - dropped.size), deep.text(R.id.tv_memory_acceleration_number))

        // In seconds, the unit deepCleanTime is compared in.
        val before = System.currentTimeMillis() / 1000
        deep.click(R.id.tv_commit)
        // Confirms the delete dialog; the deletions and stored totals are checked before
        // CleaningActivity is opened.
        dialogClick(R.id.tv_sure)
        assertFalse(apk.exists() || big.exists() || alphaJunk.exists())
        assertTrue(MmkvUtil.getLong("deepCleanTime") >= before)
        // Stored per-group totals: system 7000, apk 5000 and memory 7000 less the unchosen row,
        // the kind of totals AutomaticCleanActivity later shows.
        assertEquals(7000L, CleanNumberSaveLocalUtils.getSystemNumber())
        assertEquals(5000L, CleanNumberSaveLocalUtils.getApkNumber())
        assertEquals(7000 - dropped.size, CleanNumberSaveLocalUtils.getMemoryNumber())
        val cleaningIntent = nextStarted(deep, timeoutMs = 0)
        // The amount passed on sums every chosen group: system 7000, apk 5000, 11 MB of large
        // files and the chosen memory rows, formatted with its unit.
        val amount = FileSizeUtils.formatSizeWithUnit(7000 + 5000 + 11 * mb + 7000 - dropped.size)
        assertEquals(amount, cleaningIntent.getStringExtra("rubbishNumber"))

        val cleaning = open<CleaningActivity>(cleaningIntent)
        // 2600 ms of idle runs CleaningActivity to its end before the home tab and the next intent
        // are checked.
        idleFor(2600)
        assertEquals("已完成", home.host.text(R.id.tv_scan_tip)) // "clear_complate" reached the home tab
        val doneIntent = nextStarted(cleaning, timeoutMs = 0)
        assertEquals(1, doneIntent.getIntExtra("type", 0))
        // The complete page gets the same amount as a Double without its unit; removeSuffix works
        // because 11 MB plus a few KB formats in MB.
        assertEquals(amount.removeSuffix("MB").toDouble(), doneIntent.getDoubleExtra("rubbishNumber", 0.0), 0.0)
        val done = open<CleaningCompleteActivity>(doneIntent)
        assertEquals("深度清理", done.text(R.id.tv_common_title))
        // For a VIP user the complete page hides both the deep-clean card and the VIP offer.
        assertFalse(done.shown(R.id.cl_deep) || done.shown(R.id.im_open_vip))

        // Within ten minutes the home entry goes straight to the (empty) complete page.
        home.host.click(R.id.cl_deep_clear)
        // deepCleanTime was just stored, so the entry skips the scan and passes withinTenMinute.
        val again = open<CleaningCompleteActivity>(nextStarted(home.host, timeoutMs = 0).also { assertTrue(it.getBooleanExtra("withinTenMinute", false)) })
        assertTrue(again.shown(R.id.tv_no_data) && !again.shown(R.id.rl_have_data))
        again.click(R.id.tv_deep_commit) // VIP, cleaned within ten minutes: this page again
        assertTrue(nextStarted(again, timeoutMs = 0).getBooleanExtra("withinTenMinute", false) && again.isFinishing)
        done.click(R.id.tv_memory_commit)
        // The memory entry of the complete page leads to the type 4 speed screen, as cl_speed
        // does.
        assertEquals(ExcessiveActivity::class.java.name to 4, nextStarted(done, timeoutMs = 0).let { it.component!!.className to it.getIntExtra("type", 0) })
        // FinishActivity's entry (DeepYHClearActivity) starts the same screen.
        home.host.startActivity<DeepYHClearActivity>()
        assertEquals(DeepCleanActivity::class.java.name, nextStarted(home.host, timeoutMs = 0).component!!.className)
    }

    @Test
    fun phoneSpeedUpListsTheAppsChosenAndGoesOnToTheCheck() {
        install("com.test.alpha", "Alpha", 3000)
        install("com.test.beta", "Beta", 4000)
        val home = vipHome()
        // tv_running_clear starts the scan screen, which after 2100 ms hands over to
        // PhoneSpeedActivity with type 4.
        home.host.click(R.id.tv_running_clear)
        val scan = open<ExcessiveActivity>(nextStarted(home.host, timeoutMs = 0))
        idleFor(2100)
        val speed = open<PhoneSpeedActivity>(nextStarted(scan, timeoutMs = 0).also { assertEquals(4, it.getIntExtra("type", 0)) })

        // Every installed app is listed by its label and starts chosen.
        val apps = speed.list(R.id.rv_app_lise).data.map { it as AppListBean }
        assertEquals(setOf("Alpha", "Beta"), apps.map { it.label }.toSet())
        assertTrue(apps.all { it.isSelect })
        assertTrue(speed.text(R.id.tv_user_tatio).toInt() in 60..70)

        // Nothing chosen: a hint, no next screen.
        speed.tapRow(R.id.rv_app_lise, 0, R.id.item_iv_app_select)
        speed.tapRow(R.id.rv_app_lise, 1, R.id.item_iv_app_select)
        speed.click(R.id.iv_phone_speed)
        assertEquals("请选择加速软件哦", ShadowToast.getTextOfLatestToast())
        // Nothing was started, so the hint toast is the only effect of the tap.
        assertNull(shadowOf(speed).nextStartedActivity)

        // Waits out the double-tap guard before choosing again.
        idleFor(600)
        speed.tapRow(R.id.rv_app_lise, 0, R.id.item_iv_app_select)
        speed.click(R.id.iv_phone_speed)
        val check = nextStarted(speed, timeoutMs = 0)
        assertEquals(CheckOptimizationActivity::class.java.name, check.component!!.className)
        // The default here is true, so the assertion only passes if the screen puts isSpash as
        // false explicitly.
        assertFalse(check.getBooleanExtra("isSpash", true))
        assertTrue(speed.isFinishing)
    }

    @Test
    fun largeFilesAndInstallPackagesAreListedWithSizesAndDeleted() {
        // Only the 12 MB file counts as large and the 10-byte text file does not; the two apks add
        // up to 7000 bytes for the package screen.
        val big = make("Download/big.zip", 12 * mb)
        make("Download/notes.txt", 10)
        val apks = listOf(make("Download/x.apk", 3000), make("Download/y.apk", 4000))

        // type 2 opens the screen in large-file mode; type 3 further down opens it for install
        // packages.
        val large = open<LargeFileAndInstallPackageCleanActivity>(
            Intent(app, LargeFileAndInstallPackageCleanActivity::class.java).putExtra("type", 2))
        waitFor(0) { !large.shown(R.id.rl_scaning) }
        assertEquals("大文件清理", large.text(R.id.tv_title))
        assertEquals(listOf(big.path), large.list(R.id.recycle).data.map { (it as CustomItemData).path })
        assertEquals("12" to "MB", large.text(R.id.tv_opt_score) to large.text(R.id.tv_unit))
        assertEquals("已选择0B", large.text(R.id.tv_select_number))
        large.click(R.id.tv_commit) // nothing chosen
        assertEquals("请先选择文件哦", ShadowToast.getTextOfLatestToast())
        // The hint takes the place of the confirm dialog, and no dialog has been shown so far in
        // this test.
        assertNull(ShadowDialog.getLatestDialog())

        large.tapRow(R.id.recycle, 0)
        assertEquals("已选择12MB", large.text(R.id.tv_select_number))
        idleFor(600)
        large.click(R.id.tv_commit)
        dialogClick(R.id.tv_sure)
        assertFalse(big.exists())
        // rubbishNumber is a Double in MB here, 12.0 for the one 12 MB file.
        val cleaning = open<CleaningActivity>(nextStarted(large, timeoutMs = 0).also { assertEquals(12.0, it.getDoubleExtra("rubbishNumber", 0.0), 0.0) })
        idleFor(2600)
        // type 2 carries the large-file mode through to the complete page.
        val done = open<CleaningCompleteActivity>(nextStarted(cleaning, timeoutMs = 0).also { assertEquals(2, it.getIntExtra("type", 0)) })
        assertEquals("大文件清理", done.text(R.id.tv_common_title))
        assertTrue(done.shown(R.id.im_open_vip))
        done.click(R.id.tv_deep_commit) // not VIP
        assertEquals(VipOpenConfirmActivity::class.java.name, nextStarted(done, timeoutMs = 0).component!!.className)
        EventBus.getDefault().post(MessageEvent(null, "vip_open_success", 1, null)) // as the VIP page posts it
        idleFor()
        // The complete page reacts to vip_open_success by hiding its VIP offer.
        assertFalse(done.shown(R.id.im_open_vip))

        done.click(R.id.tv_install_package_commit)
        val pkgs = open<LargeFileAndInstallPackageCleanActivity>(nextStarted(done, timeoutMs = 0).also { assertEquals(3, it.getIntExtra("type", 0)) })
        waitFor(0) { !pkgs.shown(R.id.rl_scaning) }
        assertEquals("安装包清理", pkgs.text(R.id.tv_title))
        assertEquals("已选择6.84KB", pkgs.text(R.id.tv_select_number)) // install packages start chosen
        pkgs.click(R.id.tv_commit)
        dialogClick(R.id.tv_sure)
        assertTrue(apks.none { it.exists() })
        // The apk total is 3000 + 4000 = 7000.
        assertEquals(7000L, CleanNumberSaveLocalUtils.getApkNumber())
        assertEquals(3, nextStarted(pkgs, timeoutMs = 0).getIntExtra("type", 0))
    }

    @Test
    fun appManagerUninstallsThroughTheSystemAndRebuildsTheList() {
        install("com.test.alpha", "Alpha", 3000)
        install("com.test.beta", "Beta", 4000)
        // The controller is kept so the activity can be paused and resumed after the package is
        // gone.
        val controller = Robolectric.buildActivity(AppListActivity::class.java).setup()
        val page = controller.get()
        waitFor(0) { page.shown(R.id.ll_info) }
        val apps = page.list(R.id.recycle).data.map { it as AppListBean }
        assertEquals(setOf("com.test.alpha", "com.test.beta"), apps.map { it.package_name }.toSet())

        val row = apps.indexOfFirst { it.package_name == "com.test.alpha" }
        // The list order is not fixed, so Alpha's row is found by package name before its
        // uninstall button is clicked.
        page.tapRow(R.id.recycle, row, R.id.item_btn_uninstall)
        dialogClick(R.id.tv_sure)
        val uninstall = nextStarted(page, timeoutMs = 0)
        // Uninstalling goes through the system's ACTION_DELETE with a package: URI; the page does
        // not remove the package itself.
        assertEquals(Intent.ACTION_DELETE, uninstall.action)
        assertEquals("package:com.test.alpha", uninstall.dataString)

        // Removes the package as the system would after the uninstall; the pause and resume then
        // has the page rebuild its list, leaving only Beta.
        shadowOf(app.packageManager).removePackage("com.test.alpha")
        controller.pause().resume()
        assertEquals(listOf("com.test.beta"), page.list(R.id.recycle).data.map { (it as AppListBean).package_name })
    }

    @Test
    fun autoCleanShowsTheLastTotalsAndStoresTheTimeSet() {
        // The three values add up to 4 MB and 2 KB, shown as 4MB; the 2048 bytes are shown on
        // their own as the 2KB apk figure.
        CleanNumberSaveLocalUtils.saveLocalInfo(mb, 2048L, 3 * mb)
        val page = open<AutomaticCleanActivity>(Intent(app, AutomaticCleanActivity::class.java))
        assertEquals("4MB", page.text(R.id.tv_auto_total))
        assertEquals("安装包2KB", page.text(R.id.tv_auto_apk))
        assertEquals("未设置", page.text(R.id.tv_auto_time))

        // Turns on the switch in the set dialog and confirms it; the stored time is in seconds and
        // must lie in the future.
        page.click(R.id.tv_auto_set)
        dialogClick(R.id.im_open)
        dialogClick(R.id.tv_sure)
        assertTrue(MmkvUtil.getLong("autoCleanTime") > System.currentTimeMillis() / 1000)
        assertTrue(MmkvUtil.getBoolean("autoCleanIsOpen"))
        assertTrue(page.text(R.id.tv_auto_time).endsWith(" 已开启"))
    }

    @Test
    fun deepCleanAsksBeforeLeavingAndCleansNothingUnchosen() {
        make("Download/keep.apk", 5000)
        // Only created, not resumed, so the back press lands while the scan is still running.
        val deep = Robolectric.buildActivity(DeepCleanActivity::class.java).create().get()
        deep.onBackPressed() // while the scan runs
        assertEquals("确认要退出吗", (ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title)).text)
        dialogClick(R.id.tv_sure) // 继续清理: the scan goes on
        waitFor(0) { !deep.shown(R.id.rl_scaning) }

        deep.click(R.id.im_installation_package_select) // the one apk unchosen: nothing chosen
        deep.click(R.id.tv_commit)
        assertEquals("请先选择文件哦", ShadowToast.getTextOfLatestToast())
        // The file remains because the commit stopped at the hint.
        assertTrue(File(root, "Download/keep.apk").exists())

        deep.click(R.id.im_finish)
        dialogClick(R.id.tv_cancel) // 确认退出
        assertTrue(deep.isFinishing)
    }
}
