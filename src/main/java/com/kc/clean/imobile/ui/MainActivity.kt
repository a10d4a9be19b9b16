/*
 * Hosts a three-tab bottom bar that swaps three fragments inside fl_content by hiding all of them
 * and then adding or showing the chosen one, creating each fragment on its first tap. On start it
 * registers with EventBus, requests a token in the background, and starts a minute-by-minute timer
 * if a stored auto-clean time is still ahead and auto-clean is switched on. When that timer passes
 * the stored time, autoClean fills three lists and deletes the files in one of them. It then saves
 * their size totals through getNumber and opens AutomaticCleanActivity. EventBus events either
 * restart the timer (AutoCleanData) or request the token again ("vip_open_success"), and onDestroy
 * unregisters and cancels the timer.
 */
package com.kc.clean.imobile.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import com.kc.clean.imobile.R
import com.kc.clean.imobile.api.YHRetrofitClient
import com.kc.clean.imobile.bean.AutoCleanData
import com.kc.clean.imobile.bean.CustomItemData
import com.kc.clean.imobile.bean.MessageEvent
import com.kc.clean.imobile.ui.base.BaseYHActivity
import com.kc.clean.imobile.ui.home.AutomaticCleanActivity
import com.kc.clean.imobile.ui.home.NewHomeFragment
import com.kc.clean.imobile.ui.mine.MineFragment
import com.kc.clean.imobile.ui.optimize.PhoneOptimizeFragment
import com.kc.clean.imobile.util.AppListUtils
import com.kc.clean.imobile.util.CleanNumberSaveLocalUtils
import com.talrevo.base.ybuts.DeviceUtils
import com.kc.clean.imobile.util.MmkvUtil
import com.umeng.analytics.MobclickAgent
import app.push.settings.PushSettings
import com.kc.clean.imobile.fileutils.FileManager
import com.gyf.immersionbar.ImmersionBar
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseYHActivity() {

    /**
     * Each tab fragment is created on first selection and then kept; null means it was never added
     * to the container, so hideFragment skips it.
     */
    private var phoneOptimizeFragment: PhoneOptimizeFragment? = null
    private var mineFragment: MineFragment? = null
    private var homeFragment: NewHomeFragment? = null

    /**
     * Any callbacks and messages still pending on this handler are cleared in onDestroy.
     */
    val handler = Handler()
    /**
     * Time in ms of the back press that last showed the exit toast; starting at 0 makes the first
     * press always show the toast.
     */
    private var firstTime: Long = 0

    /**
     * The three lists are filled by autoClean and summed by getNumber; apkFilesList is cleared and
     * refilled in place, while the other two are replaced.
     */
    private var mSystemList: List<CustomItemData> = ArrayList()
    private var apkFilesList: MutableList<CustomItemData> = ArrayList()
    private var mMemoryAccelerationList: List<CustomItemData> = ArrayList()

    /**
     * A null list skips only the deletion. The saved totals are read from the three fields, not
     * from this list, so autoClean must fill them before calling this.
     */
    private fun deleteApkOrLargeFile(list: List<CustomItemData>?) {
        list?.forEach {
            FileManager.getInstance(this@MainActivity).deleteFile(it.path)
        }
        CleanNumberSaveLocalUtils.saveLocalInfo(getNumber(1), getNumber(2), getNumber(3))
        startActivity(Intent(this@MainActivity, AutomaticCleanActivity::class.java))

    }

    /**
     * A token is sent only when a non-empty one is already stored. On code 200 with data, the
     * stored token bean is replaced and "update_user_date" is posted. Any exception is swallowed,
     * leaving the old token in place. (Named getUserInfo: a getUser() would clash with the
     * framework's Context.getUser().)
     */
    private fun getUserInfo() {
        var params: MutableMap<String, String> = LinkedHashMap()
        params["appSource"] = "sjiql"
        params["reqimei"] = DeviceUtils.getUniqueDeviceId()
        if (PushSettings.getInstance().tokenBean != null && !PushSettings.getInstance().tokenBean!!.token.isNullOrEmpty()
        ) {
            params["token"] = PushSettings.getInstance().tokenBean!!.token.toString()
        }
        // The request runs on the IO dispatcher in a new CoroutineScope that is not bound to this
        // activity's lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val service = YHRetrofitClient(2).service
                val result = service.getToken(params, DeviceUtils.getUniqueDeviceId())
                // A null result fails the safe call and is treated like a non-200 code, leaving
                // the stored token unchanged.
                if (result?.code == 200) {
                    if (result.data != null) {
                        PushSettings.getInstance().tokenBean = result.data
                        // Posted from the IO thread; EventBus moves delivery to the main thread
                        // only for subscribers declared with ThreadMode.MAIN.
                        EventBus.getDefault().post(MessageEvent(event = "update_user_date"))
                    }
                }
            } catch (e: Exception) {

            }
        }
    }

    /**
     * 初始化按钮点击事件
     */
    override fun initView(savedInstanceState: Bundle?) {
        // 注册EventBus
        EventBus.getDefault().register(this)
        //初始化登录
        getUserInfo()
        // Created here so that setDefaultFragment, which runs later, can add it with !!.
        if (homeFragment == null) {
            homeFragment = NewHomeFragment()
        }
        //初始化自动清理定时器
        val autoCleanTime = MmkvUtil.getLong("autoCleanTime")
        // Both sides are epoch seconds: with a stored time of 1000, a launch at 990 starts the
        // timer, while a launch at 1001 skips it, so a time that has already passed is not cleaned
        // on launch.
        if (System.currentTimeMillis() / 1000 <= autoCleanTime && MmkvUtil.getBoolean("autoCleanIsOpen")) {
            startTimer(autoCleanTime)
        }
        //添加默认fragment
        setDefaultFragment()
        // All three tab listeners follow the same order: return if the tab is already selected,
        // hide every fragment, reset every tab to gray, then add or show their own fragment and
        // highlight themselves before commit.
        findViewById<LinearLayout>(R.id.ll_one).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The selected flag marks the current tab, so tapping the active tab again does
                // nothing.
                if (findViewById<LinearLayout>(R.id.ll_one).isSelected) {
                    return
                }
                val transaction = supportFragmentManager.beginTransaction()
                hideFragment(transaction)
                updateDefault()
                val mImmersionBar = ImmersionBar.with(this@MainActivity)
                mImmersionBar.statusBarDarkFont(true)
                mImmersionBar.init()
                MobclickAgent.onEvent(
                    this@MainActivity, "qlzq"
                )
                // initView has normally set homeFragment already, so after the default screen this
                // path usually shows the existing fragment.
                if (homeFragment == null) {
                    homeFragment = NewHomeFragment()
                    transaction.add(R.id.fl_content, homeFragment!!)
                } else {
                    transaction.show(homeFragment!!)
                }
                findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.main_top_bg))
                findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.main_three_one_c)
                findViewById<LinearLayout>(R.id.ll_one).setSelected(true)
                transaction.commit()
            }
        })
        // Same sequence as the first tab, for PhoneOptimizeFragment and the second tab's views.
        findViewById<LinearLayout>(R.id.ll_two).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (findViewById<LinearLayout>(R.id.ll_two).isSelected) {
                    return
                }
                val transaction = supportFragmentManager.beginTransaction()
                hideFragment(transaction)
                updateDefault()
                val mImmersionBar = ImmersionBar.with(this@MainActivity)
                mImmersionBar.statusBarDarkFont(true)
                mImmersionBar.init()
                MobclickAgent.onEvent(
                    this@MainActivity, "sjyh"
                )
                if (phoneOptimizeFragment == null) {
                    phoneOptimizeFragment = PhoneOptimizeFragment()
                    transaction.add(R.id.fl_content, phoneOptimizeFragment!!)
                } else {
                    transaction.show(phoneOptimizeFragment!!)
                }
                findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.main_top_bg))
                findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.main_three_two_c)
                findViewById<LinearLayout>(R.id.ll_two).setSelected(true)
                transaction.commit()
            }
        })
        // Same sequence as the first tab, for MineFragment and the third tab's views.
        findViewById<LinearLayout>(R.id.ll_three).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (findViewById<LinearLayout>(R.id.ll_three).isSelected) {
                    return
                }
                val transaction = supportFragmentManager.beginTransaction()
                hideFragment(transaction)
                updateDefault()
                val mImmersionBar = ImmersionBar.with(this@MainActivity)
                mImmersionBar.statusBarDarkFont(true)
                mImmersionBar.init()
                MobclickAgent.onEvent(
                    this@MainActivity, "mine"
                )
                if (mineFragment == null) {
                    mineFragment = MineFragment()
                    transaction.add(R.id.fl_content, mineFragment!!)
                } else {
                    transaction.show(mineFragment!!)
                }
                findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.main_top_bg))
                findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.main_three_three_c)
                findViewById<LinearLayout>(R.id.ll_three).setSelected(true)
                transaction.commit()
            }
        })
    }

    /**
     * 隐藏所有fragment
     */
    private fun hideFragment(transaction: FragmentTransaction) {
        // Hides only the fragments that exist; the caller shows or adds one fragment in the same
        // transaction, so exactly one is visible after commit.
        if (homeFragment != null) {
            transaction.hide(homeFragment!!)
        }
        if (phoneOptimizeFragment != null) {
            transaction.hide(phoneOptimizeFragment!!)
        }
        if (mineFragment != null) {
            transaction.hide(mineFragment!!)
        }
    }

    override fun initData() {
    }

    override fun setLayoutId(): Int = R.layout.activity_main

    /**
     * 设置默认fragment
     */
    private fun setDefaultFragment() {
        val mImmersionBar = ImmersionBar.with(this)
        mImmersionBar.statusBarDarkFont(true)
        mImmersionBar.init()
        val transaction = supportFragmentManager.beginTransaction()
        // Uses add rather than show, assuming the container holds no fragment yet; homeFragment
        // must already be non-null, which initView ensures.
        transaction.add(R.id.fl_content, homeFragment!!)
        transaction.commit()
        // Marks the first tab selected so its listener ignores taps until another tab is chosen.
        findViewById<LinearLayout>(R.id.ll_one).setSelected(true)
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.main_top_bg))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.main_three_one_c)
    }

    /**
     * At most one timer is live at a time: startTimer cancels the previous one before creating a
     * new one.
     */
    var timer: Timer? = null

    /**
     * 开启自动清理定时器
     */
    private fun startTimer(timeMills: Long) {
        // Cancelling drops any task still scheduled on the old timer, so switching to a new time
        // never leaves two polling tasks.
        if (timer != null) {
            timer!!.cancel()
            timer = null
        }
        timer = Timer()
        val task = object : TimerTask() {
            // This task's own timer: a newer startTimer may have replaced the field by the time it
            // cleans, and that newer timer must keep running.
            val ownTimer = timer!!
            override fun run() {
                // timeMills is compared in epoch seconds. Example: with 1000, runs at 950 and 990
                // do nothing and the run at 1050 cleans once and stops its timer. If auto-clean is
                // off, polling goes on every minute without cleaning.
                if (System.currentTimeMillis() / 1000 > timeMills) {
                    if (MmkvUtil.getBoolean("autoCleanIsOpen")) {
                        // Runs on the Timer's own thread, not on the main thread.
                        autoClean()
                        ownTimer.cancel()
                    }
                }
            }
        }
        //立即执行一次后，每隔60*1000ms执行一次
        timer!!.schedule(task, 0, 60 * 1000)
    }

    /**
     * 恢复默认
     */
    private fun updateDefault() {
        findViewById<LinearLayout>(R.id.ll_one).setSelected(false)
        findViewById<LinearLayout>(R.id.ll_two).setSelected(false)
        findViewById<LinearLayout>(R.id.ll_three).setSelected(false)
        findViewById<TextView>(R.id.tv_one).setTextColor(resources.getColor(R.color.gray_99))
        findViewById<TextView>(R.id.tv_two).setTextColor(resources.getColor(R.color.gray_99))
        findViewById<TextView>(R.id.tv_three).setTextColor(resources.getColor(R.color.gray_99))
        findViewById<ImageView>(R.id.iv_one).setImageResource(R.mipmap.main_three_one)
        findViewById<ImageView>(R.id.iv_two).setImageResource(R.mipmap.main_three_two)
        findViewById<ImageView>(R.id.iv_three).setImageResource(R.mipmap.main_three_three)
    }

    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // Example: a press at 5000 ms shows the toast and stores 5000; a second press at 6500
        // finishes, while one at 7600 shows the toast again and restarts the 2-second window.
        if (currentTime - firstTime > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show()
            firstTime = currentTime
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 取消注册EventBus
        EventBus.getDefault().unregister(this)
        // Passing null removes every callback and message pending on handler.
        handler.removeCallbacksAndMessages(null)
        // Stops the auto-clean timer, so it neither keeps this activity nor cleans after destroy.
        timer?.cancel()
    }

    // Does not call super, so no instance state is saved
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: MessageEvent) {
        val event = messageEvent.event
        // Only "vip_open_success" triggers work here; any other event string is ignored.
        when (event) {
            "vip_open_success" -> {
                getUserInfo()
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        // Only forwards to super; the new intent is neither stored nor read.
        super.onNewIntent(intent)
    }

    fun autoClean() {
        // getRandomApp is called with 11 here and 7 for the memory list; these two lists are not
        // deleted and only feed the saved totals.
        mSystemList = AppListUtils.getRandomApp(this@MainActivity, 11).toMutableList()
        apkFilesList.clear()
        // Each file returned for type 1 is wrapped with its name, path, size and icon.
        FileManager.getInstance(this)
            .getFilesByType(1)
            .forEach {
                apkFilesList.add(
                    CustomItemData(
                        it.name,
                        it.path,
                        it.size,
                        true,
                        it.icon,
                        1
                    )
                )
            }
        mMemoryAccelerationList = AppListUtils.getRandomApp(this@MainActivity, 7).toMutableList()
        // Only the file list is passed for deletion.
        deleteApkOrLargeFile(apkFilesList)
    }

    fun getListNumber(mList: List<CustomItemData>): Long {
        // Adds up each item's size; an empty list gives 0.
        var number: Long = 0
        for (data in mList) {
            number += data.size
        }
        return number
    }

    /**
     * @param type 0=全部，1=系统，2=apk，3=内存加速
     */
    fun getNumber(type: Int = 0): Long {
        // Any type other than 1, 2 or 3, including the default 0, returns the sum of all three.
        // Example: totals of 100, 50 and 20 give 100, 50 and 20 for types 1 to 3 and 170
        // otherwise.
        val numberSystem = getListNumber(mSystemList)
        if (type == 1) {
            return numberSystem
        }
        val numberApk = getListNumber(apkFilesList)
        if (type == 2) {
            return numberApk
        }
        val numberMemAcceleration = getListNumber(mMemoryAccelerationList)
        if (type == 3) {
            return numberMemAcceleration
        }
        return numberSystem + numberApk + numberMemAcceleration
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(bean: AutoCleanData) {
        // Replaces any running timer with one for the new time.
        startTimer(bean.timeMills)
    }

}
