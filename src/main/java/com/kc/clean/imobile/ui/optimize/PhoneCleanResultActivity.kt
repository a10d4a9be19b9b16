/*
 * Shows the result screen after one of six phone-cleaning actions and offers follow-up actions as
 * a list of cards. The screen is chosen by the integer intent extra "clean_type", which initView
 * copies into cleanType. It then fills in the title, message and tip views for that type, and
 * getData builds the card list from the same field. Tapping a card dispatches on the card's
 * phoneOptimizeId: it either opens the matching cleaning screen (after a VIP, permission or
 * recent-clean check) or opens the VIP confirmation page. EventBus is registered in initView and
 * unregistered in onDestroy so that a successful VIP purchase hides the VIP button while the page
 * is alive.
 */
package com.kc.clean.imobile.ui.optimize

import app.clean.adapter.PhoneOptimizeAdapter2
import app.push.settings.PushSettings
import app.ui.view.CommonUtils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.kc.clean.imobile.R
import com.kc.clean.imobile.bean.MessageEvent
import com.kc.clean.imobile.bean.PhoneOptimizeListBean
import com.kc.clean.imobile.ui.base.BaseYHActivity
import com.kc.clean.imobile.ui.vip.VipOpenConfirmActivity
import com.kc.clean.imobile.util.MmkvUtil
import com.kc.clean.imobile.util.RxUtils
import com.kc.clean.imobile.util.StatusBarUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals

/**
 * Result page for clean types 1 to 6; any other clean_type leaves the header views as the layout
 * defines them and gives an empty card list.
 */
class PhoneCleanResultActivity : BaseYHActivity() {
    /**
     * Screen selector read from the "clean_type" extra, defaulting to 1; both initView's header
     * setup and getData switch on it, so it must be set before getData runs.
     */
    var cleanType = 1
    // adapter & datas
    var resultAdapter: PhoneOptimizeAdapter2? = null
    /**
     * Builds the follow-up cards for the current cleanType. The first constructor argument is the
     * id that the click listener in initView switches on, for example type 2 yields ids 3 and 6,
     * and type 4 yields ids 5 and 1.
     */
    private fun getData(): List<PhoneOptimizeListBean> {
        var mList: MutableList<PhoneOptimizeListBean?>? = ArrayList()
        mList?.clear()
        // Each branch adds one or two cards, and no branch offers the card for the action that was
        // just finished; a cleanType outside 1..6 matches no branch and returns an empty list.
        when (this@PhoneCleanResultActivity.cleanType) {
            1 -> {
                mList?.add(
                    PhoneOptimizeListBean(
                        5,
                        R.mipmap.qing,
                        "手机清灰",
                        "高频震动，排出灰尘", true
                    )
                )
            }
            2 -> {
                mList?.add(
                    PhoneOptimizeListBean(
                        3,
                        R.mipmap.duan,
                        "短视频专清",
                        "全面检索系统垃圾，一键清除",
                        false
                    )
                )
                mList?.add(
                    PhoneOptimizeListBean(
                        6,
                        R.mipmap.shuijingzhu,
                        "手机排水",
                        "声波清理，排出小水珠", true
                    )
                )
            }
            3 -> {
                mList?.add(
                    PhoneOptimizeListBean(
                        5,
                        R.mipmap.qing,
                        "手机清灰",
                        "高频震动，排出灰尘", true
                    )
                )
                mList?.add(
                    PhoneOptimizeListBean(
                        4,
                        R.mipmap.wifi,
                        "WiFi优化",
                        "帮您找到空闲WiFi信道",
                        false
                    )
                )
            }
            4 -> {
                mList?.add(
                    PhoneOptimizeListBean(
                        5,
                        R.mipmap.qing,
                        "手机清灰",
                        "高频震动，排出灰尘", true
                    )
                )
                mList?.add(
                    PhoneOptimizeListBean(
                        1,
                        R.mipmap.ic_vip_optimize_page_clean,
                        "一键优化",
                        "一键优化手机，又快又好", true
                    )
                )
            }
            5 -> {
                mList?.add(
                    PhoneOptimizeListBean(
                        2,
                        R.mipmap.weixin,
                        "微信专清",
                        "全面检测微信，智能清理",
                        false
                    )
                )
                mList?.add(
                    PhoneOptimizeListBean(
                        3,
                        R.mipmap.duan,
                        "短视频专清",
                        "全面检索系统垃圾，一键清除",
                        false
                    )
                )
            }
            6 -> {
                mList?.add(
                    PhoneOptimizeListBean(
                        5,
                        R.mipmap.qing,
                        "手机清灰",
                        "高频震动，排出灰尘", true
                    )
                )
                mList?.add(
                    PhoneOptimizeListBean(
                        4,
                        R.mipmap.wifi,
                        "WiFi优化",
                        "帮您找到空闲WiFi信道",
                        false
                    )
                )
            }
        }
        // The list is created non-null just above and only non-null beans are added, so every
        // element matches the declared return type.
        return mList as List<PhoneOptimizeListBean>
    }
    /**
     * Layout inflated by the base activity; it must contain every view id looked up in initView.
     */
    override fun setLayoutId(): Int {
        return R.layout.activity_phone_clean_result
    }

    /**
     * Nothing to load: all data comes from the intent and fixed values in getData.
     */
    override fun initData() {}
    /**
     * Sets up the header for the clean type, the card list with its click routing, and the back
     * and VIP buttons, in that order.
     */
    @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
    override fun initView(savedInstanceState: Bundle?) {
        // Paired with unregister in onDestroy; onEvent only receives MessageEvents between these
        // two calls.
        EventBus.getDefault().register(this)
        val rl_phone_clean_result_top =
            findViewById<RelativeLayout>(R.id.rl_phone_clean_result_top)
        // Pads the top bar for the status bar, and darkMode(true) picks the status bar style for
        // this page's light header.
        StatusBarUtil.setPaddingSmart(this, rl_phone_clean_result_top)
        StatusBarUtil.darkMode(this, true)
        val im_open_vip = findViewById<AppCompatImageView>(R.id.im_open_vip)
        // The VIP button opens the VIP confirmation page with isFromCleanComplete=true and leaves
        // this page on the back stack.
        RxUtils.doubleClick(
            im_open_vip,
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    AnkoInternals.internalStartActivity(this@PhoneCleanResultActivity, VipOpenConfirmActivity::class.java, arrayOf(kotlin.Pair("isFromCleanComplete", true)))
                }
            }
        )
        if (intent != null) {
            // Read before the header and list are built, because both the when below and getData
            // depend on it; a missing extra gives 1.
            this.cleanType = getIntent().getIntExtra("clean_type", 1)
            // Each branch sets the title, shows or hides the VIP button and styles the message and
            // tip views; the branches run on the same view objects, so every branch sets
            // visibility and drawables explicitly instead of relying on layout defaults.
            when (cleanType) {
                1 -> {
                    findViewById<TextView>(R.id.tv_phone_clean_result_title).text =
                        "一键优化"
                    findViewById<AppCompatImageView>(R.id.im_open_vip).visibility = View.GONE
                    // Random score from the inclusive range 94..97, so one of 94, 95, 96 or 97
                    // followed by the score suffix.
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).text =
                        "${(94..97).random()}分"
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP,
                        34f
                    )
                    // The existing layout params are changed in place and reassigned; addRule adds
                    // to the rules already declared in the layout XML.
                    val params =
                        findViewById<TextView>(R.id.tv_phone_clean_result_message).layoutParams as RelativeLayout.LayoutParams
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL)
                    params.topMargin = dip(4)
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).setLayoutParams(
                        params
                    )
                    // Clears any compound drawables so that only the score text shows in this
                    // centred style.
                    findViewById<TextView>(R.id.tv_phone_clean_result_message)
                        .setCompoundDrawablesRelative(
                            null,
                            null,
                            null,
                            null
                        )
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.tv_phone_clean_result_tip).text =
                        "优化完成，您的手机状态已是最佳\nWiFi信道已为最佳"
                    findViewById<TextView>(R.id.tv_phone_clean_result_tip).setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP,
                        14f
                    )
                    findViewById<TextView>(R.id.tv_phone_clean_result_tip).visibility = View.VISIBLE
                }
                2 -> {
                    findViewById<AppCompatImageView>(R.id.im_open_vip).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_phone_clean_result_title).text =
                        "微信专清"
                    // Optional "cleanSize" text from the caller; it decides both the message
                    // wording and which icon sits beside it.
                    val size :String? = intent.getStringExtra("cleanSize")
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP,
                        16f
                    )
                    val params1 = findViewById<TextView>(R.id.tv_phone_clean_result_message).layoutParams as RelativeLayout.LayoutParams
                    params1.addRule(RelativeLayout.ALIGN_PARENT_START)
                    // If size is present, for example "12MB", the message ends with that size and
                    // uses icon_complete. If it is absent, as when the page is reopened by the
                    // recent-clean check in the card listener, it shows the already-clean text
                    // with icon_clean_perform.
                    val drawable = if (size != null) {
                        findViewById<TextView>(R.id.tv_phone_clean_result_message).text = "本次清理微信$size"
                        resources.getDrawable(R.mipmap.icon_complete,null)
                    } else {
                        findViewById<TextView>(R.id.tv_phone_clean_result_message).text = "手机已经很干净了"
                        resources.getDrawable(R.mipmap.icon_clean_perform,null)
                    }
                    // setCompoundDrawablesRelative draws a drawable at its current bounds, so
                    // without setting them to the intrinsic size the icon would have zero size and
                    // not appear.
                    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).layoutParams = params1
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).setCompoundDrawablesRelative(drawable, null, null, null)
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_phone_clean_result_tip).visibility = View.GONE
                }
                3 -> {
                    findViewById<AppCompatImageView>(R.id.im_open_vip).visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.tv_phone_clean_result_title).text =
                        "短视频专清"
                    // Same flow as clean type 2 but for short-video cleaning: the "cleanSize"
                    // extra picks between the cleaned-size message and the already-clean message.
                    val size :String? = intent.getStringExtra("cleanSize")
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP,
                        16f
                    )
                    val params1 = findViewById<TextView>(R.id.tv_phone_clean_result_message).layoutParams as RelativeLayout.LayoutParams
                    params1.addRule(RelativeLayout.ALIGN_PARENT_START)
                    val drawable = if (size != null) {
                        findViewById<TextView>(R.id.tv_phone_clean_result_message).text = "本次清理短视频$size"
                        resources.getDrawable(R.mipmap.icon_complete,null)
                    } else {
                        findViewById<TextView>(R.id.tv_phone_clean_result_message).text = "手机已经很干净了"
                        resources.getDrawable(R.mipmap.icon_clean_perform,null)
                    }
                    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).layoutParams = params1
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).setCompoundDrawablesRelative(drawable, null, null, null)
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_phone_clean_result_tip).visibility = View.GONE
                }
                // Shows a fixed recommendation: the message holds the lead-in text and the tip
                // view shows "165" at 34dp, the large number in this layout.
                4 -> {
                    findViewById<TextView>(R.id.tv_phone_clean_result_title).text =
                        "WiFi优化"
                    findViewById<AppCompatImageView>(R.id.im_open_vip).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).text =
                        "检测完成，推荐将路由器信道设置为"
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP,
                        14f
                    )
                    val params =
                        findViewById<TextView>(R.id.tv_phone_clean_result_message).layoutParams as RelativeLayout.LayoutParams
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL)
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).setLayoutParams(
                        params
                    )
                    findViewById<TextView>(R.id.tv_phone_clean_result_message)
                        .setCompoundDrawablesRelative(
                            null,
                            null,
                            null,
                            null
                        )
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.tv_phone_clean_result_tip).text = "165"
                    findViewById<TextView>(R.id.tv_phone_clean_result_tip).setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP,
                        34f
                    )
                    findViewById<TextView>(R.id.tv_phone_clean_result_tip).visibility = View.VISIBLE
                }
                // Types 5 and 6 always show a completion message with icon_complete, take no size
                // extra and hide both the VIP button and the tip.
                5 -> {
                    findViewById<AppCompatImageView>(R.id.im_open_vip).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_phone_clean_result_title).text =
                        "手机清灰"
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).text = "手机清灰已完成"
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP,
                        16f
                    )
                    val params1 = findViewById<TextView>(R.id.tv_phone_clean_result_message).layoutParams as RelativeLayout.LayoutParams
                    params1.addRule(RelativeLayout.ALIGN_PARENT_START)
                    val drawable = resources.getDrawable(R.mipmap.icon_complete,null)
                    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).layoutParams = params1
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).setCompoundDrawablesRelative(drawable, null, null, null)
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.tv_phone_clean_result_tip).visibility = View.GONE
                }
                6 -> {
                    findViewById<AppCompatImageView>(R.id.im_open_vip).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_phone_clean_result_title).text =
                        "手机排水"
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).text = "手机排水已完成"
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP,
                        16f
                    )
                    val params1 = findViewById<TextView>(R.id.tv_phone_clean_result_message).layoutParams as RelativeLayout.LayoutParams
                    params1.addRule(RelativeLayout.ALIGN_PARENT_START)
                    val drawable = resources.getDrawable(R.mipmap.icon_complete,null)
                    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).layoutParams = params1
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).setCompoundDrawablesRelative(drawable, null, null, null)
                    findViewById<TextView>(R.id.tv_phone_clean_result_message).visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.tv_phone_clean_result_tip).visibility = View.GONE
                }
            }
        }
        // A new adapter with a vertical LinearLayoutManager; setList must run after cleanType was
        // assigned above, or getData would build the cards for the default type 1.
        resultAdapter = PhoneOptimizeAdapter2()
        findViewById<RecyclerView>(R.id.rv_phone_clean_result).adapter = resultAdapter
        findViewById<RecyclerView>(R.id.rv_phone_clean_result).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        resultAdapter!!.setList(getData())
        // Card click handler. `it` is the tapped card bean, and its phoneOptimizeId picks where to
        // go next. Branches that navigate to a cleaning screen also finish this page, while the
        // VIP confirmation route keeps it open underneath.
        resultAdapter!!.setListener {
            // Storage read and write permissions requested before the cleaning flows for ids 1, 2
            // and 3.
            val permissions = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            when (it.phoneOptimizeId) {
                1 -> {
                    // VIP means tokenBean is non-null and its isVip is not 0; a null tokenBean
                    // counts as non-VIP and goes to the VIP confirmation page.
                    if (PushSettings.getInstance().tokenBean != null && PushSettings.getInstance().tokenBean.isVip != 0) {
                        // The optimisation screen is started and this page finished only inside
                        // the callback given to checkPermission.
                        CommonUtils.checkPermission(
                            this@PhoneCleanResultActivity,
                            *permissions
                        ) {
                            startActivity(
                                Intent(
                                    this@PhoneCleanResultActivity,
                                    OnekeyOptimizeActivity::class.java
                                )
                            )
                            finish()
                        }
                    } else {
                        // Non-VIP route: this page is not finished, so backing out of the VIP page
                        // returns here.
                        startActivity(
                            Intent(
                                this@PhoneCleanResultActivity,
                                VipOpenConfirmActivity::class.java
                            ).putExtra("isFromCleanComplete", true)
                        )
                    }
                }
                2 -> {
                    // Both times are in seconds since the epoch. For example, a stored time of
                    // 1000 and a now of 1500 give a difference of 500, which is under 600, so the
                    // result page is reopened instead of scanning again.
                    val nowTime = System.currentTimeMillis()
                        .div(1000)
                    val lastTime: Long = MmkvUtil.getLong("weixinCleanTime")
                    // cleaned within the last 10 minutes: show the result page again
                    if (nowTime - lastTime < 600) {
                        // The new result page gets only clean_type 2 and no cleanSize, so it shows
                        // the already-clean message; finish() removes the current page so the two
                        // results do not stack.
                        AnkoInternals.internalStartActivity(this@PhoneCleanResultActivity, PhoneCleanResultActivity::class.java, arrayOf(kotlin.Pair("clean_type", 2)))
                        finish()
                    } else {
                        // Otherwise WeChat cleaning starts from its loading screen, inside the
                        // permission callback.
                        CommonUtils.checkPermission(
                            this@PhoneCleanResultActivity,
                            *permissions
                        ) {
                            startActivity(
                                Intent(
                                    this@PhoneCleanResultActivity,
                                    WeixinOptimizeLoadingActivity::class.java
                                )
                            )
                            finish()
                        }
                    }
                }
                // Same timing rule as id 2, but using the "videoCleanTime" key, the short-video
                // loading screen and clean_type 3 for the repeat result page.
                3 -> {
                    val nowTime = System.currentTimeMillis()
                        .div(1000)
                    val lastTime: Long = MmkvUtil.getLong("videoCleanTime")
                    // cleaned within the last 10 minutes: show the result page again
                    if (nowTime - lastTime < 600) {
                        AnkoInternals.internalStartActivity(this@PhoneCleanResultActivity, PhoneCleanResultActivity::class.java, arrayOf(kotlin.Pair("clean_type", 3)))
                        finish()
                    } else {
                        CommonUtils.checkPermission(
                            this@PhoneCleanResultActivity,
                            *permissions
                        ) {
                            startActivity(
                                Intent(
                                    this@PhoneCleanResultActivity,
                                    VideoOptimizeLoadingActivity::class.java
                                )
                            )
                            finish()
                        }
                    }
                }
                // The WiFi card needs no VIP or permission check and always replaces this page.
                4 -> {
                    startActivity(
                        Intent(
                            this@PhoneCleanResultActivity,
                            WifiOptimizeActivity::class.java
                        )
                    )
                    finish()
                }
                // VIP users go to PhoneCleanActivity with clean_type 5; others go to the VIP page
                // without closing this one.
                5 -> {
                    if (PushSettings.getInstance().tokenBean != null && PushSettings.getInstance().tokenBean.isVip != 0) {
                        startActivity(
                            Intent(
                                this@PhoneCleanResultActivity,
                                PhoneCleanActivity::class.java
                            ).putExtra("clean_type", 5)

                        )
                        finish()
                    } else {
                        startActivity(
                            Intent(
                                this@PhoneCleanResultActivity,
                                VipOpenConfirmActivity::class.java
                            ).putExtra("isFromCleanComplete", true)
                        )
                    }
                }
                // Same as id 5 but passes clean_type 6 to PhoneCleanActivity.
                6 -> {
                    if (PushSettings.getInstance().tokenBean != null && PushSettings.getInstance().tokenBean.isVip != 0) {
                        startActivity(
                            Intent(
                                this@PhoneCleanResultActivity,
                                PhoneCleanActivity::class.java
                            ).putExtra("clean_type", 6)
                        )
                        finish()
                    } else {
                        startActivity(
                            Intent(
                                this@PhoneCleanResultActivity,
                                VipOpenConfirmActivity::class.java
                            ).putExtra("isFromCleanComplete", true)
                        )
                    }
                }
            }
        }
        // Back button closes the page; the click goes through the same RxUtils.doubleClick wrapper
        // as the VIP button.
        RxUtils.doubleClick(
            findViewById<ImageView>(R.id.iv_phone_clean_result_back),
            object : RxUtils.OnEvent {
                override fun onEventClick() {
                    finish()
                }
            }
        )
    }

    /**
     * Unregisters from EventBus to match the register call in initView, so a destroyed activity is
     * no longer delivered events.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, so views can be changed directly here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(messageEvent: MessageEvent) {
        // Only "vip_open_success" has an effect: it hides the VIP button. "update_user_date" and
        // any other event text are ignored.
        when (messageEvent.event) {
            "vip_open_success" -> {
                val im_open_vip = findViewById<AppCompatImageView>(R.id.im_open_vip)
                im_open_vip.visibility = View.GONE
            }
            "update_user_date" -> {}
        }
    }
}
