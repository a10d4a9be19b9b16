/*
 * Robolectric tests for the optimise tab, its clean jobs and the result page they all end on. The
 * tall screen qualifier lets the rows lay out so the row helper can reach them. Before each test,
 * the device's VIP level on the stub server is set to 0, the session token is cleared and storage
 * permissions are granted. Test files are made under external storage with make. MediaIndex serves
 * the top-level .apk files to the scan. VIP state flows from StubServer.setVip through a fetched
 * token into PushSettings, and from there into which entries are gated.
 */
package com.kc.clean.imobile.ui.optimize

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.Vibrator
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.clean.scan.StorageViewModel
import app.push.settings.PushSettings
import com.kc.clean.imobile.R
import com.kc.clean.imobile.WithStubServer
import com.kc.clean.imobile.api.YHRetrofitClient
import com.kc.clean.imobile.app.GlideApp
import com.kc.clean.imobile.bean.MessageEvent
import com.kc.clean.imobile.fileutils.FileSizeUtils
import com.kc.clean.imobile.idleFor
import com.kc.clean.imobile.make
import com.kc.clean.imobile.nextStarted
import com.kc.clean.imobile.row
import com.kc.clean.imobile.ui.home.ICleanVideoPhotoActivity
import com.kc.clean.imobile.ui.vip.VipOpenConfirmActivity
import com.kc.clean.imobile.util.MmkvUtil
import com.kc.clean.imobile.waitFor
import com.talrevo.base.ybuts.DeviceUtils
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.junit.After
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1000dp")
class OptimizeTabTest : WithStubServer() {
    /**
     * Read on every access, so it always refers to the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val deviceId get() = DeviceUtils.getUniqueDeviceId()

    /** The device's index of media files (MediaStore) as the scan reads it: the .apk files a test made. */
    class MediaIndex : ContentProvider() {
        // Returning true marks the provider as ready to serve queries.
        override fun onCreate() = true
        // The projection, selection, arguments and sort order are all ignored. Each query lists
        // the storage root at that moment and returns one row per top-level .apk file, with its
        // index as _id, its path and its length.
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
            MatrixCursor(arrayOf("_id", "_data", "_size")).apply {
                // The !! fails the query if the storage root cannot be listed.
                Environment.getExternalStorageDirectory().listFiles()!!.filter { it.name.endsWith(".apk") }
                    .forEachIndexed { i, f -> addRow(arrayOf<Any>(i, f.path, f.length())) }
            }
        // The index is read-only: inserts return null and deletes and updates report 0 rows.
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    @Before
    fun setUp() {
        PushSettings.getInstance().tokenBean = null
        // Every test starts at VIP level 0 for this device, which the tests treat as not VIP.
        StubServer.setVip(deviceId, 0, null)
        // Grants both storage permissions, so scans and deletions do not stop at a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /** The rows load their icons through Glide, whose singleton would outlive this test's app. */
    @After
    fun releaseGlide() = GlideApp.tearDown()

    /**
     * setClass points even a bare intent carrying only extras at T, so callers just add extras.
     */
    private inline fun <reified T : Activity> launch(intent: Intent = Intent()): T =
        Robolectric.buildActivity(T::class.java, intent.setClass(app, T::class.java)).setup().get()

    private fun assertLeadsTo(target: Class<*>, intent: Intent, vararg extras: Pair<String, Any?>) {
        assertEquals(target.name, intent.component!!.className)
        // The extra's name is the failure message. An expected null also passes when the extra is
        // absent, because extras?.get gives null then.
        extras.forEach { (k, v) -> assertEquals(k, v, intent.extras?.get(k)) }
    }

    // ---- the optimise tab ----

    private fun hostTab(): Pair<AppCompatActivity, PhoneOptimizeFragment> {
        // A plain AppCompatActivity hosts the fragment. commitNow attaches it synchronously, so
        // requireView works as soon as this returns.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val tab = PhoneOptimizeFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        return host to tab
    }

    /** The tab comes back into view: the fragment's token refresh runs when due. */
    private fun showAgain(host: AppCompatActivity, tab: PhoneOptimizeFragment) {
        // Each step is committed at once, so the fragment goes hidden and then visible again
        // inside this call.
        host.supportFragmentManager.beginTransaction().hide(tab).commitNow()
        host.supportFragmentManager.beginTransaction().show(tab).commitNow()
    }

    /**
     * True for each of the six rows whose VIP tag is visible.
     */
    private fun vipTags(tab: PhoneOptimizeFragment) = (0 until 6).map {
        row(tab.requireView().findViewById(R.id.rv_phone_optimize), it, 1000, 3000).findViewById<View>(R.id.item_tv_vip_tag).visibility == View.VISIBLE
    }

    private fun clickEntry(host: AppCompatActivity, tab: PhoneOptimizeFragment, i: Int): Intent {
        row(tab.requireView().findViewById(R.id.rv_phone_optimize), i, 1000, 3000).performClick()
        // The fragment starts screens through its host activity, so the started intent is read
        // from the host.
        return nextStarted(host)
    }

    @Test
    fun withoutVipTheTaggedEntriesOfferVip() {
        val (host, tab) = hostTab()
        // Without VIP, rows 0, 4 and 5 carry the tag, and each of them leads to the VIP offer
        // instead of its job.
        assertEquals(listOf(true, false, false, false, true, true), vipTags(tab))
        for (i in listOf(0, 4, 5)) {
            assertLeadsTo(VipOpenConfirmActivity::class.java, clickEntry(host, tab, i), "isFromCleanComplete" to true)
        }
    }

    @Test
    fun vipFromTheTokenRefreshRebuildsTheListAndOpensEveryEntry() {
        val (host, tab) = hostTab()
        showAgain(host, tab)
        // The first showing fetches a token. It still says level 0, because setUp set that on the
        // server.
        waitFor(0) { PushSettings.getInstance().tokenBean != null }
        assertEquals(0, PushSettings.getInstance().tokenBean.isVip)

        // Within 3 minutes of the last refresh the token is not fetched again.
        StubServer.setVip(deviceId, 3, null)
        showAgain(host, tab)
        // Real time for any background fetch to finish, then the main looper is drained. The level
        // stays 0, which shows no fetch took place.
        Thread.sleep(500)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, PushSettings.getInstance().tokenBean.isVip)

        // Stores the last refresh as exactly 180 seconds ago, in seconds, so the next showing
        // counts as due and fetches level 3.
        MmkvUtil.set("getuser_optimize", System.currentTimeMillis() / 1000 - 180)
        showAgain(host, tab)
        waitFor(0) { vipTags(tab) == List(6) { false } }
        assertEquals(3, PushSettings.getInstance().tokenBean.isVip)
        // With VIP every entry opens its own screen. Rows 4 and 5 share PhoneCleanActivity and
        // differ only by clean_type, 5 or 6.
        assertLeadsTo(OnekeyOptimizeActivity::class.java, clickEntry(host, tab, 0))
        assertLeadsTo(WeixinOptimizeLoadingActivity::class.java, clickEntry(host, tab, 1))
        assertLeadsTo(VideoOptimizeLoadingActivity::class.java, clickEntry(host, tab, 2))
        assertLeadsTo(WifiOptimizeActivity::class.java, clickEntry(host, tab, 3))
        assertLeadsTo(PhoneCleanActivity::class.java, clickEntry(host, tab, 4), "clean_type" to 5)
        assertLeadsTo(PhoneCleanActivity::class.java, clickEntry(host, tab, 5), "clean_type" to 6)

        // A second change is redrawn as well.
        StubServer.setVip(deviceId, 0, null)
        // The refresh is made due again, so the change back to level 0 is fetched and the tags
        // reappear.
        MmkvUtil.set("getuser_optimize", System.currentTimeMillis() / 1000 - 180)
        showAgain(host, tab)
        waitFor(0) { vipTags(tab) == listOf(true, false, false, false, true, true) }
    }

    // ---- the jobs ----

    @Test
    fun oneKeyOptimiseRemovesRootApkLogTmpFilesOnly() {
        // Junk is .apk, .log or .tmp files at the storage root. What must stay: a .txt file, an
        // .apk inside a directory (even one named dir.apk), and a file named tmp with no
        // extension.
        val junk = listOf(make("old.apk", 10), make("run.log", 10), make("x.tmp", 10))
        val kept = listOf(make("notes.txt", 10), make("dir.apk/inner.apk", 10), make("tmp", 10))
        val screen = launch<OnekeyOptimizeActivity>()
        // The job ends by opening the result page with clean_type 1. The files are checked only
        // after that.
        assertLeadsTo(PhoneCleanResultActivity::class.java, nextStarted(screen, 500), "clean_type" to 1)
        junk.forEach { assertFalse(it.path, it.exists()) }
        kept.forEach { assertTrue(it.path, it.exists()) }
    }

    @Test
    fun weChatOptimiseCleansTheCacheAndIsSkippedForTenMinutes() {
        // The cache and the xlog file add up to 1000 + 500 = 1500 bytes, which is the cleanSize
        // expected below. The 300 bytes under wxacache are neither counted nor removed.
        val cache = make("Android/data/com.tencent.mm/cache/img", 1000)
        val log = make("Android/data/com.tencent.mm/MicroMsg/xlog/a.xlog", 500)
        val miniProgram = make("Android/data/com.tencent.mm/MicroMsg/wxacache/pkg", 300)
        val loading = launch<WeixinOptimizeLoadingActivity>()
        // The cache screen is built from the intent the loading screen started, with whatever
        // extras it passed.
        val cacheScreen = Robolectric.buildActivity(WeixinOptimizeCacheActivity::class.java, nextStarted(loading, 500)).setup().get()
        val clean = cacheScreen.findViewById<TextView>(R.id.tv_weixin_optimize_cache_clean)
        // The clean button is enabled only once the scan has finished.
        waitFor(0) { clean.isEnabled }
        clean.performClick()
        assertLeadsTo(PhoneCleanResultActivity::class.java, nextStarted(cacheScreen), "clean_type" to 2, "cleanSize" to FileSizeUtils.format(1500))
        assertFalse(cache.exists() || log.exists())
        assertTrue(miniProgram.exists())
        // The clean time is stored in seconds and must lie within 5 seconds of now.
        assertTrue(System.currentTimeMillis() / 1000 - MmkvUtil.getLong("weixinCleanTime") < 5)

        // Right after the clean, tab entry 1 goes straight to the result page with clean_type 2
        // instead of the loading screen.
        val (host, tab) = hostTab()
        assertLeadsTo(PhoneCleanResultActivity::class.java, clickEntry(host, tab, 1), "clean_type" to 2)
    }

    @Test
    fun weChatCleanWithNothingCheckedOnlyAsks() {
        val cacheScreen = launch<WeixinOptimizeCacheActivity>()
        val clean = cacheScreen.findViewById<TextView>(R.id.tv_weixin_optimize_cache_clean)
        waitFor(0) { clean.isEnabled }
        val rv = cacheScreen.findViewById<RecyclerView>(R.id.rv_weixin_optimize_cache)
        // Tapping the check of both rows leaves nothing selected.
        for (i in 0..1) row(rv, i, 1000, 3000).findViewById<View>(R.id.item_iv_check).performClick()
        clean.performClick()
        // With nothing selected, the button only shows a toast and starts no screen.
        idleFor(1_000)
        assertEquals("请选择要清理的文件", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(cacheScreen).nextStartedActivity)
    }

    @Test
    fun shortVideoOptimiseOpensTheVideoCleanerAndStoresTheCleanTime() {
        val loading = launch<VideoOptimizeLoadingActivity>()
        // The loading screen hands over to the video and photo cleaner with file_type 4.
        assertLeadsTo(ICleanVideoPhotoActivity::class.java, nextStarted(loading, 500), "file_type" to 4)
        // The cleaning screen passes the cleanSize it was given on to the result page unchanged.
        val cleaning = launch<VideoOptimizeCleaningActivity>(Intent().putExtra("cleanSize", "12MB"))
        assertLeadsTo(PhoneCleanResultActivity::class.java, nextStarted(cleaning, 500), "clean_type" to 3, "cleanSize" to "12MB")
        assertTrue(System.currentTimeMillis() / 1000 - MmkvUtil.getLong("videoCleanTime") < 5)
    }

    @Test
    fun wifiOptimiseScansApksAndAppCachesThenShowsTheResult() {
        // Storage is reported as mounted, and the provider is registered under the MediaStore
        // authority "media", so MediaStore queries reach MediaIndex.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        Robolectric.setupContentProvider(MediaIndex::class.java, "media")
        val apk = make("game.apk", 4096)
        // Makes the package manager read game.apk as a package labelled Game.
        shadowOf(app.packageManager).setPackageArchiveInfo(apk.path, PackageInfo().apply {
            packageName = "com.example.game"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.game"; nonLocalizedLabel = "Game" }
        })
        // An installed package whose cache directory, created next, holds 2048 bytes.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.example.chat"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.chat" }
        })
        make("Android/data/com.example.chat/cache/blob", 2048)
        val screen = launch<WifiOptimizeActivity>()
        assertLeadsTo(PhoneCleanResultActivity::class.java, nextStarted(screen), "clean_type" to 4)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_wifi_optimize_size).visibility)
        val model = ViewModelProviders.of(screen).get(StorageViewModel::class.java)
        // The .apk and the cache give 4096 + 2048 = 6144 bytes in two items.
        assertEquals(4096L + 2048L, model.totalSize)
        assertEquals(2, model.itemsLiveData.value!!.size)
    }

    @Test
    fun phoneDustVibratesAndDrainPlaysAToneThenTheResult() {
        val dust = launch<PhoneCleanActivity>(Intent().putExtra("clean_type", 5))
        // The vibrator must be running while the dust screen is up and stopped once the result
        // page has started.
        val vibrator = shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
        assertTrue(vibrator.isVibrating)
        assertLeadsTo(PhoneCleanResultActivity::class.java, nextStarted(dust, 1000), "clean_type" to 5)
        assertFalse(vibrator.isVibrating)

        var written = 0
        // Adds up every byte written to an AudioTrack. Exactly 88200 bytes must have been written
        // by the time the drain screen is launched.
        ShadowAudioTrack.addAudioDataListener { _, bytes, _ -> written += bytes.size }
        val drain = launch<PhoneCleanActivity>(Intent().putExtra("clean_type", 6))
        assertEquals(44100 * 2, written)
        assertEquals("手机排水", drain.findViewById<TextView>(R.id.tv_phone_clean_title).text)
        assertLeadsTo(PhoneCleanResultActivity::class.java, nextStarted(drain, 1000), "clean_type" to 6)
    }

    // ---- the result page ----

    private fun result(type: Int, size: String? = null) =
        launch<PhoneCleanResultActivity>(Intent().putExtra("clean_type", type).apply { size?.let { putExtra("cleanSize", it) } })

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * The titles of every row, in adapter order.
     */
    private fun recommendations(a: Activity) = a.findViewById<RecyclerView>(R.id.rv_phone_clean_result).let { rv ->
        (0 until rv.adapter!!.itemCount).map { row(rv, it, 1000, 3000).findViewById<TextView>(R.id.item_tv_title).text.toString() }
    }

    @Test
    fun resultTextAndRecommendationsPerCleanType() {
        val one = result(1)
        assertEquals("一键优化", text(one, R.id.tv_phone_clean_result_title))
        // The score differs between runs, so only its range is checked: 94 to 97 followed by 分.
        assertTrue(text(one, R.id.tv_phone_clean_result_message).matches(Regex("9[4-7]分")))
        assertEquals(listOf("手机清灰"), recommendations(one))
        // Type 2 puts the given cleanSize into its message.
        assertEquals("本次清理微信3.2MB", text(result(2, "3.2MB"), R.id.tv_phone_clean_result_message))
        assertEquals(listOf("短视频专清", "手机排水"), recommendations(result(2)))
        assertEquals("手机已经很干净了", text(result(3), R.id.tv_phone_clean_result_message))
        assertEquals(listOf("手机清灰", "WiFi优化"), recommendations(result(3)))
        assertEquals("165", text(result(4), R.id.tv_phone_clean_result_tip))
        assertEquals(listOf("手机清灰", "一键优化"), recommendations(result(4)))
        assertEquals("手机清灰已完成", text(result(5), R.id.tv_phone_clean_result_message))
        assertEquals(listOf("微信专清", "短视频专清"), recommendations(result(5)))
        assertEquals("手机排水已完成", text(result(6), R.id.tv_phone_clean_result_message))
    }

    /**
     * A new result page for each click, so intents started by different clicks never mix.
     */
    private fun clickRecommendation(type: Int, i: Int): Intent {
        val page = result(type)
        row(page.findViewById(R.id.rv_phone_clean_result), i, 1000, 3000).findViewById<View>(R.id.item_btn_action).performClick()
        return nextStarted(page)
    }

    @Test
    fun resultRecommendationsLeadWhereTheCodeSays() {
        // These recommendations are not gated and open their screens even without VIP.
        assertLeadsTo(WeixinOptimizeLoadingActivity::class.java, clickRecommendation(5, 0))
        assertLeadsTo(VideoOptimizeLoadingActivity::class.java, clickRecommendation(5, 1))
        assertLeadsTo(WifiOptimizeActivity::class.java, clickRecommendation(3, 1))
        // Without VIP the gated ones offer VIP.
        assertLeadsTo(VipOpenConfirmActivity::class.java, clickRecommendation(4, 0), "isFromCleanComplete" to true)
        assertLeadsTo(VipOpenConfirmActivity::class.java, clickRecommendation(4, 1), "isFromCleanComplete" to true)
        assertLeadsTo(VipOpenConfirmActivity::class.java, clickRecommendation(2, 1), "isFromCleanComplete" to true)

        // Sets VIP on the server and puts a freshly fetched token into PushSettings directly, so
        // the gated recommendations now open their screens.
        StubServer.setVip(deviceId, 3, null)
        PushSettings.getInstance().tokenBean = runBlocking {
            YHRetrofitClient(2).service.getToken(mapOf("appSource" to "sjiql", "reqimei" to deviceId), deviceId)
        }.data
        assertLeadsTo(PhoneCleanActivity::class.java, clickRecommendation(4, 0), "clean_type" to 5)
        assertLeadsTo(OnekeyOptimizeActivity::class.java, clickRecommendation(4, 1))
        assertLeadsTo(PhoneCleanActivity::class.java, clickRecommendation(2, 1), "clean_type" to 6)
    }

    @Test
    fun resultVipButtonOpensTheOfferAndHidesOncePaid() {
        val page = result(2, "1MB")
        val vip = page.findViewById<View>(R.id.im_open_vip)
        // Tapping the button opens the offer first. The later post then checks that the button
        // hides.
        vip.performClick()
        assertLeadsTo(VipOpenConfirmActivity::class.java, nextStarted(page), "isFromCleanComplete" to true)
        EventBus.getDefault().post(MessageEvent(null, "vip_open_success", 1, null))
        // Checked right after the post, with no idling, so the button must already be hidden.
        assertEquals(View.GONE, vip.visibility)
    }
}
