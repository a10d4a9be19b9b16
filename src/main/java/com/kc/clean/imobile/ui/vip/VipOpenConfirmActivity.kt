/*
 * Runs the membership purchase screen. It loads price and payment-method config and a batch of
 * scrolling barrage messages through VipViewModel, then lets the user pick a price and a payment
 * method, accept the agreement, and start a WeChat or Alipay payment. Each request goes out
 * through the view model, and the LiveData observers in startObserve dismiss the progress dialog
 * and pass the server's order data to WXPayUtil or AlipayUtil. WeChat results come back to onEvent
 * over EventBus, and Alipay results through a callback. Both success paths post
 * "vip_open_success", then refresh the token in getUserToken, which closes the page through
 * backPage. A main-looper handler rotates the banner tabs until onDestroy clears it, and every
 * back action goes through a retention dialog that can start a payment itself.
 */
package com.kc.clean.imobile.ui.vip

import app.clean.adapter.PayPriceAdapter
import app.clean.mobile.core.barrage.bullet.BarrageData
import app.clean.mobile.core.barrage.bullet.BarrageItem
import app.clean.mobile.core.barrage.bullet.BulletAdapter
import app.push.settings.PushSettings
import app.dialog.BlankDialog
import app.dialog.DismissListenerDialog
import app.dialog.RetentionVipDialog

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Scroller
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.talrevo.base.ybuts.RomUtils
import com.talrevo.base.ybuts.SizeUtils
import com.talrevo.base.ybuts.DeviceUtils
import com.kc.clean.imobile.R
import com.kc.clean.imobile.api.YHRetrofitClient
import com.kc.clean.imobile.bean.AliPayBean
import com.kc.clean.imobile.bean.BarrageBean
import com.kc.clean.imobile.bean.MessageEvent
import com.kc.clean.imobile.bean.PayConfigBean
import com.kc.clean.imobile.bean.PayPrice
import com.kc.clean.imobile.bean.WechatBean
import com.kc.clean.imobile.ui.MainActivity
import com.kc.clean.imobile.ui.base.BaseYHVMActivity
import com.kc.clean.imobile.ui.wb.WebJHelper
import com.kc.clean.imobile.util.AppUtils
import com.kc.clean.imobile.util.RxUtils
import com.kc.clean.imobile.util.StatusBarUtil
import com.kc.clean.imobile.util.ToastUtils
import com.kc.clean.imobile.util.isInternetAvailable
import com.kc.clean.imobile.util.pay.AlipayUtil
import com.kc.clean.imobile.util.pay.WXPayUtil
import com.kc.clean.imobile.view.CustomViewPager
import com.kc.clean.imobile.view.danmu.BarrageView
import com.kc.clean.imobile.vm.VipViewModel

import java.util.ArrayList
import java.util.HashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * 开通会员
 */
class VipOpenConfirmActivity : BaseYHVMActivity<VipViewModel>() {
    private var isFromCleanComplete: Boolean = false//是否是从清理完成页面跳转过来的
    private var vipPriceAdapter: PayPriceAdapter? = null//会员价格
    private var mViewPagerAdapter: ViewPagerAdapter? = null
    /**
     * Created lazily by showProgressDialogFragment and reused. It is shown while an order request
     * is pending and dismissed by each pay observer and by the message observer.
     */
    private var progressDialogFragment: BlankDialog? = null
    /**
     * Built on the first back action and reused afterwards; its click listener is reassigned every
     * time it is shown.
     */
    private var retentionVipDialog: RetentionVipDialog? = null
    /**
     * Used only on the Huawei branch of towx, where the WeChat request waits until this dialog is
     * dismissed.
     */
    private var wxTipDialog: DismissListenerDialog? = null
    /**
     * Barrage feed task, created on the first non-empty barrage result; each run adds one item and
     * reposts itself on the barrage view after 400 ms.
     */
    private var run: Runnable? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_vip_open_confirm
    }

    override fun initVM(): VipViewModel {
        return getViewModel<VipViewModel>()
    }

    /**
     * Fires two independent requests whose results arrive through the observers registered in
     * startObserve. The barrage call gets a fresh map instead of reusing the one sent for pay
     * config.
     */
    override fun initData() {
        var map: MutableMap<String, Any> = mutableMapOf()
        map["appSource"] = "sjiql"
        mViewModel.getPayConfig(map)

        map = mutableMapOf()
        map["appSource"] = "sjiql"
        map["count"] = "40"
        map["barrageType"] = "11"
        // The token is added only when a token bean exists and its token is non-empty; otherwise
        // the barrage request carries only appSource, count and barrageType.
        if (PushSettings.getInstance().tokenBean != null) {
            if (!PushSettings.getInstance().tokenBean.token.isNullOrEmpty()) {
                map["token"] = PushSettings.getInstance().tokenBean.token.toString()
            }
        }
        mViewModel.getBarrageLibrary(map)
    }

    override fun initView(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        StatusBarUtil.setPaddingSmart(this, findViewById(R.id.ry_title) as LinearLayout)
        // All three offsets add the same status bar height, so their relative layout holds on any
        // device. The pager is 415dp tall, the center background starts at 335dp and the content
        // panel at 400dp. The content panel therefore overlaps the bottom 15dp of the pager, and
        // the background overlaps the bottom 80dp.
        val layoutParams = findViewById<CustomViewPager>(R.id.top_vp).layoutParams as ConstraintLayout.LayoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams.height = SizeUtils.dp2px(415F) + StatusBarUtil.getStatusBarHeight(this)
        findViewById<CustomViewPager>(R.id.top_vp).layoutParams = layoutParams

        var layoutParams1 =
            (findViewById(R.id.iv_center_bg) as ImageView).layoutParams as ConstraintLayout.LayoutParams
        layoutParams1.topMargin = SizeUtils.dp2px(335F) + StatusBarUtil.getStatusBarHeight(this)
        findViewById<ImageView>(R.id.iv_center_bg).layoutParams = layoutParams1

        layoutParams1 =
            (findViewById(R.id.ly_content) as LinearLayout).layoutParams as ConstraintLayout.LayoutParams
        layoutParams1.topMargin = SizeUtils.dp2px(400F) + StatusBarUtil.getStatusBarHeight(this)
        findViewById<LinearLayout>(R.id.ly_content).layoutParams = layoutParams1


        // Read once here and used later by backPage and the retention dialog's close path. When
        // the extra is missing it defaults to false, so those paths start MainActivity before
        // finishing.
        isFromCleanComplete = intent.getBooleanExtra("isFromCleanComplete", false)

        // The back icon and the system back key both open the retention dialog instead of
        // finishing directly.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View) {
                showRetentionVipDialog()
            }

        })

        //开通会员
        RxUtils.doubleClick(findViewById(R.id.iv_open_vip), object: RxUtils.OnEvent {
            override fun onEventClick() {
                // The checks run in this order, and each failure shows a toast and stops: network,
                // agreement checkbox, a selected payment method, a selected price.
                if (!isInternetAvailable()) {
                    ToastUtils.showShort("网络请求错误，请检查网络状态")
                    return
                }
                if (!(findViewById(R.id.cb_agree_vip) as CheckBox).isChecked) {
                    ToastUtils.showShort("请先同意会员协议")
                    return
                }
                if (!findViewById<LinearLayout>(R.id.ly_wx).isSelected && !findViewById<LinearLayout>(R.id.ly_zfb).isSelected) {
                    ToastUtils.showShort("请先选择支付方式")
                    return
                }
                // Scans every price and keeps the productId of the last entry marked isSelect. For
                // example, [id 3 unselected, id 7 selected] gives 7; if nothing is selected it
                // stays 0 and the next check stops with a toast.
                var productId = 0
                if (vipPriceAdapter != null &&
                    vipPriceAdapter!!.data.size > 0 && vipPriceAdapter!!.data.size - 1 >= 0) {
                    for (i in 0..vipPriceAdapter!!.data.size - 1) {
                        if ((vipPriceAdapter!!.data.get(i) as PayPrice).isSelect) {
                            productId = (vipPriceAdapter!!.data.get(i) as PayPrice).productId
                        }
                    }
                }
                if (productId == 0) {
                    ToastUtils.showShort("请先选择开通会员类型")
                    return
                }
                // Only productId is sent. The channel is taken from the isSelected flags of ly_wx
                // and ly_zfb, which the click handlers and the config observer always set as a
                // pair, one on and one off.
                var map = mutableMapOf<String, Any>()
                map.put("productId", productId)
                if (findViewById<LinearLayout>(R.id.ly_wx).isSelected) {
                    towx(map)
                }else if (findViewById<LinearLayout>(R.id.ly_zfb).isSelected) {
                    toali(map)
                }
            }

        })

        //微信支付
        RxUtils.doubleClick(findViewById(R.id.ly_wx), object: RxUtils.OnEvent {
            override fun onEventClick() {
                // The selection state lives in the layouts' isSelected flags, which the open
                // button reads; the icons only mirror those flags.
                findViewById<LinearLayout>(R.id.ly_wx).isSelected = true
                findViewById<LinearLayout>(R.id.ly_zfb).isSelected = false
                findViewById<ImageView>(R.id.iv_wx).setImageResource(R.mipmap.vip_select_icon)
                findViewById<ImageView>(R.id.iv_zfb).setImageResource(R.mipmap.vip_unselect_icon)
            }

        })

        //支付宝支付
        RxUtils.doubleClick(findViewById(R.id.ly_zfb), object: RxUtils.OnEvent {
            override fun onEventClick() {
                findViewById<LinearLayout>(R.id.ly_zfb).isSelected = true
                findViewById<LinearLayout>(R.id.ly_wx).isSelected = false
                findViewById<ImageView>(R.id.iv_wx).setImageResource(R.mipmap.vip_unselect_icon)
                findViewById<ImageView>(R.id.iv_zfb).setImageResource(R.mipmap.vip_select_icon)
            }

        })

        //会员协议
        RxUtils.doubleClick(findViewById(R.id.tv_vip_agrement), object: RxUtils.OnEvent {
            override fun onEventClick() {
                WebJHelper.showWeb(
                    this@VipOpenConfirmActivity,
                    "https://h5.vip-terms.example/protocol-config/vip/agreement.html",
                    "会员协议"
                )
            }

        })

        // The adapter is attached empty here, and the pay-config observer fills it later through
        // setList.
        vipPriceAdapter = PayPriceAdapter()
        findViewById<RecyclerView>(R.id.ry_vip_price).adapter = vipPriceAdapter

        var vpList = ArrayList<Int>()
        vpList.add(R.mipmap.vip_banner1)
        vpList.add(R.mipmap.vip_banner2)
        vpList.add(R.mipmap.vip_banner3)
        vpList.add(R.mipmap.vip_banner4)
        vpList.add(R.mipmap.vip_banner5)
        vpList.add(R.mipmap.vip_banner6)
        mViewPagerAdapter = ViewPagerAdapter(vpList)
        // Replaces ViewPager's private mScroller by reflection, so every page change animates over
        // 500 ms with an accelerating curve. If the field lookup or assignment throws, the stack
        // trace is printed and the default scroller stays in place.
        try {
            val scrollerField = ViewPager::class.java.getDeclaredField("mScroller")
            scrollerField.setAccessible(true)
            val viewPagerScroller = ViewPagerScroller(this, AccelerateInterpolator())
            viewPagerScroller.setDuration(500)
            scrollerField.set(findViewById<CustomViewPager>(R.id.top_vp), viewPagerScroller)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        findViewById<CustomViewPager>(R.id.top_vp).adapter = mViewPagerAdapter
        // The limit equals the page count, so all six banners are kept in memory instead of being
        // destroyed and inflated again as the pages change.
        findViewById<CustomViewPager>(R.id.top_vp).offscreenPageLimit = vpList.size
        findViewById<CustomViewPager>(R.id.top_vp).currentItem = 0
        findViewById<CustomViewPager>(R.id.top_vp).setScrollble(false)
        // The timer selects tabs rather than pages. mTabAt goes 1, 2, 3, 4, 5; at 5 it is reset to
        // -1 and then incremented to 0, so the cycle repeats every 18 seconds. getTabAt returns
        // null for an index with no tab, and the safe call then skips the select.
        mHandler.postDelayed(object: Runnable {
            override fun run() {
                if (mTabAt >= 5) {
                    mTabAt = -1
                }
                mTabAt += 1
                findViewById<TabLayout>(R.id.tblayout).getTabAt(mTabAt)?.select()
                // Reposts itself. The loop stops only when onDestroy removes every callback from
                // mHandler.
                mHandler.postDelayed(this, 3000)
            }

        }, 3000)
        // The timer selects tabs, not pages, so this listener is what actually moves the pager to
        // the tab's position.
        findViewById<TabLayout>(R.id.tblayout).addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                findViewById<CustomViewPager>(R.id.top_vp).setCurrentItem(tab!!.position)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

        })
    }

    /**
     * Index of the tab most recently selected by the rotation timer; it starts at 0, matching the
     * pager's initial page.
     */
    private var mTabAt = 0
    /**
     * Bound to the main looper, so the rotation runnable touches views on the UI thread.
     */
    private var mHandler = Handler(Looper.getMainLooper())
    /**
     * The progress dialog stays up until aliPayLiveData or messageLiveData delivers a value, and
     * either observer dismisses it.
     */
    private fun toali(map: Map<String, Any>) {
        showProgressDialogFragment()
        mViewModel.aliPay(map)
    }

    /**
     * A Scroller with a fixed duration: both startScroll overloads discard the duration the pager
     * asks for and use mDuration instead. mDuration is 1000 ms unless setDuration changes it, and
     * initView sets it to 500.
     */
    class ViewPagerScroller : Scroller {
        private var mDuration = 1000

        constructor(vipOpenConfirmActivity: VipOpenConfirmActivity, accelerateInterpolator: AccelerateInterpolator) : super(vipOpenConfirmActivity, accelerateInterpolator)

        fun setDuration(time: Int) {
            mDuration = time;
        }

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            super.startScroll(startX, startY, dx, dy, mDuration)
        }

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int) {
            super.startScroll(startX, startY, dx, dy, mDuration)
        }

    }

    /**
     * Keeps a single BlankDialog instance, so repeated payment attempts show the same dialog
     * rather than creating new ones.
     */
    private fun showProgressDialogFragment() {
        if (progressDialogFragment == null) {
            progressDialogFragment = BlankDialog(this)
        }
        progressDialogFragment!!.show()
    }

    /**
     * Does nothing when no dialog exists yet, for example when messageLiveData fires before any
     * payment was started.
     */
    private fun disProgressDialog() {
        if (progressDialogFragment != null) {
            progressDialogFragment!!.dismiss()
        }
    }

    /**
     * The last step of both payment success paths, reached from getUserToken whether or not the
     * token refresh worked. MainActivity is started only when the page was not opened from the
     * clean-complete screen.
     */
    private fun backPage() {
        if (!isFromCleanComplete) {
            this.startActivity(Intent(this, MainActivity::class.java))
        }
        ToastUtils.showShort("开通会员成功")
        finish()
    }

    /**
     * Delivered on the main thread because of ThreadMode.MAIN. The activity is registered in
     * initView and unregistered in onDestroy, so it receives events only between those calls.
     * Event names other than these two are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEvent(messageEvent: MessageEvent) {
        when (messageEvent.event) {
            "WePaySuccess" -> {
                // WeChat success is rebroadcast as "vip_open_success", the same event the Alipay
                // success path posts. getUserToken then refreshes the token and closes the page.
                EventBus.getDefault()
                    .post(
                        MessageEvent(
                            null,
                            "vip_open_success",
                            1,
                            null
                        )
                    )
                getUserToken()
            }
            "WePayFail" -> {
                ToastUtils.showShort("支付失败")
            }
        }
    }

    /**
     * The WechatBean goes through a Gson round trip because WXPayUtil.pay takes a JSONObject. The
     * WeChat outcome is handled in onEvent through WePaySuccess and WePayFail.
     */
    private fun wxPay(bean: WechatBean) {
        val jsonstr = Gson().toJson(bean)
        WXPayUtil.getInstance().pay(this, JSONObject(jsonstr))
    }

    private fun towx(map: Map<String, Any>) {
        // On Huawei devices whose app version name is exactly "1.0.0", the WeChat request starts
        // only after the tip dialog is dismissed. The dismiss listener is replaced on each call,
        // so the newest price map is the one sent. On all other devices the request starts at
        // once.
        if (RomUtils.isHuawei() && AppUtils.getAppVersionName() == "1.0.0" ) {
            if (wxTipDialog == null) {
                wxTipDialog = DismissListenerDialog(this)
            }
            wxTipDialog!!.setDismissListener(object: DismissListenerDialog.OnDismissListener {
                override fun onDismiss() {
                    showProgressDialogFragment()
                    mViewModel.wechatPay(map)
                }

            })
            wxTipDialog!!.show()
        }else {
            showProgressDialogFragment()
            mViewModel.wechatPay(map)
        }
    }

    override fun startObserve() {
        mViewModel.payConfigLiveData.observe(this, object: Observer<PayConfigBean> {
            override fun onChanged(t: PayConfigBean?) {
                // The first price is marked selected before the list is handed over, so the open
                // button finds a productId even if the user never taps a price.
                if (t != null && t.payPriceList != null && t.payPriceList.size > 0) {
                    t.payPriceList.get(0).isSelect = true
                    vipPriceAdapter!!.setList(t.payPriceList)
                }

                if (t != null && t.payMethodAndProtocolVO != null) {
                    (findViewById(R.id.cb_agree_vip) as CheckBox).isChecked = t.payMethodAndProtocolVO.protocolIsSelect
                    // An empty method list gives the empty range 0..-1, so no row changes, and
                    // codes other than wx and zfb are ignored. If both entries have isDefault 1,
                    // the later one in the list wins, because each default sets its own flag and
                    // clears the other.
                    for (i in 0..(t.payMethodAndProtocolVO.payMethodVOList.size -1)) {
                        if (t.payMethodAndProtocolVO.payMethodVOList.get(i).code == "wx") {
                            if (t.payMethodAndProtocolVO.payMethodVOList.get(i).isShow) {
                                findViewById<LinearLayout>(R.id.ly_wx).visibility = View.VISIBLE
                                if (t.payMethodAndProtocolVO.payMethodVOList.get(i).isDefault == 1) {
                                    findViewById<LinearLayout>(R.id.ly_wx).isSelected = true
                                    findViewById<LinearLayout>(R.id.ly_zfb).isSelected = false
                                    findViewById<ImageView>(R.id.iv_wx).setImageResource(R.mipmap.vip_select_icon)
                                    findViewById<ImageView>(R.id.iv_zfb).setImageResource(R.mipmap.vip_unselect_icon)
                                }
                            }else {
                                findViewById<LinearLayout>(R.id.ly_wx).visibility = View.GONE
                            }
                        }else if (t.payMethodAndProtocolVO.payMethodVOList.get(i).code == "zfb") {
                            if (t.payMethodAndProtocolVO.payMethodVOList.get(i).isShow) {
                                findViewById<LinearLayout>(R.id.ly_zfb).visibility = View.VISIBLE
                                if (t.payMethodAndProtocolVO.payMethodVOList.get(i).isDefault == 1) {
                                    findViewById<LinearLayout>(R.id.ly_wx).isSelected = false
                                    findViewById<LinearLayout>(R.id.ly_zfb).isSelected = true
                                    findViewById<ImageView>(R.id.iv_zfb).setImageResource(R.mipmap.vip_select_icon)
                                    findViewById<ImageView>(R.id.iv_wx).setImageResource(R.mipmap.vip_unselect_icon)
                                }
                            }else {
                                findViewById<LinearLayout>(R.id.ly_zfb).visibility = View.GONE
                            }
                        }
                    }

                }
            }

        })

        mViewModel.barrageLiveData.observe(this, object: Observer<BarrageBean> {
            // The barrage view is configured only for a non-empty dataList; a null or empty result
            // leaves it as it was.
            override fun onChanged(t: BarrageBean) {
                if (t.dataList != null && t.dataList.size > 0) {
                    val bulletAdapter: BulletAdapter = BulletAdapter(null, this@VipOpenConfirmActivity)
                    val options = BarrageView.Options()
                    options.setGravity(BarrageView.GRAVITY_FULL)
                    options.setInterval(60L)
                    options.setModel(BarrageView.MODEL_COLLISION_DETECTION)
                    options.setClick(false)
                    findViewById<BarrageView>(R.id.barrageview).setOptions(options)
                    findViewById<BarrageView>(R.id.barrageview).setBarrageLines(3)
                    findViewById<BarrageView>(R.id.barrageview).setAdapter(bulletAdapter)
                    val bulletBeanList: MutableList<BarrageData> = ArrayList()
                    for (data in t.dataList!!) {
                        bulletBeanList.add(
                            BarrageItem(
                                data.barrageValue,
                                0,
                                data.pic
                            )
                        )
                    }
                    // The runnable captures i and cycles through the list. With three items it
                    // adds 0, 1 and 2, then finds 3 > 2 and starts again at 0, adding one item
                    // every 400 ms.
                    var i = 0
                    // The runnable is created only for the first non-empty result, so it keeps
                    // that result's adapter and item list.
                    if (run == null) {
                        run = object: Runnable {
                            override fun run() {
                                if (i > bulletBeanList.size - 1) {
                                    i = 0
                                }
                                bulletAdapter.add(bulletBeanList.get(i))
                                i++
                                run?.let { findViewById<BarrageView>(R.id.barrageview).postDelayed(it, 400) }
                            }

                        }
                    }
                    run?.let { findViewById<BarrageView>(R.id.barrageview).postDelayed(it, 400) }

                }
            }

        })

        // Each pay observer dismisses the progress dialog first, so the dialog closes whether or
        // not an order came back.
        mViewModel.aliPayLiveData.observe(this, object: Observer<AliPayBean> {
            override fun onChanged(t: AliPayBean?) {
                disProgressDialog()
                // A missing or empty form string is treated as a failed order and only shows a
                // toast.
                if (t != null && !t.form.isNullOrEmpty()) {
                    aliPay(t.form)
                } else {
                    ToastUtils.showShort("支付失败，请重试")
                }
            }

        })

        mViewModel.wechatLiveData.observe(this, object: Observer<WechatBean> {
            override fun onChanged(t: WechatBean?) {
                disProgressDialog()
                if (t != null) {
                    wxPay(t)
                } else {
                    ToastUtils.showShort("支付失败，请重试")
                }
            }

        })

        // Any message from the view model also ends a pending request's progress dialog before the
        // text is shown.
        mViewModel.messageLiveData.observe(this, object: Observer<String> {
            override fun onChanged(t: String) {
                disProgressDialog()
                ToastUtils.showShort(t)
            }

        })
    }

    /**
     * Hands the server's order form to AlipayUtil, and only the success callback is acted on.
     * Success mirrors the WeChat path in onEvent: post vip_open_success, then getUserToken, which
     * closes the page. authFail and fail leave the page as it is.
     */
    private fun aliPay(orderInfo: String?) {
        AlipayUtil.getInstance().pay(this, orderInfo, object : AlipayUtil.AlipayCallBack {
            override fun success(data: String?) {
                //支付宝支付回调
                EventBus.getDefault()
                    .post(
                        MessageEvent(
                            null,
                            "vip_open_success",
                            1,
                            null
                        )
                    )
                getUserToken()
            }

            override fun authFail() {
                //支付菜单登录授权失败回调
            }

            override fun fail(data: String?) {
                //支付宝支付失败回调
            }

        })
    }

    /**
     * Pages are inflated on demand, filled from their position and added to the container. The
     * view itself is returned as the page key, which is why isViewFromObject compares the view and
     * the object directly.
     */
    inner class ViewPagerAdapter(var vpList: List<Int>): PagerAdapter() {
        override fun getCount(): Int {
            return vpList.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(this@VipOpenConfirmActivity).inflate(R.layout.item_vip_vp,null)
            val ivBanner1: ImageView = view.findViewById(R.id.iv_banner1)
            val tvContent: TextView = view.findViewById(R.id.tv_conent)
            // Captions are fixed for positions 0 to 5 and pair with the six banners in vpList by
            // index; any other position keeps the layout's default text.
            when (position) {
                0 -> {
                    tvContent.text = "享受纯净体验\n极速无广告"
                }
                1 -> {
                    tvContent.text = "深度全面清理\n手机不再卡顿"
                }
                2 -> {
                    tvContent.text = "定时自动加速\n铲除顽固内存"
                }
                3 -> {
                    tvContent.text = "自动清理垃圾\n自定义加速计划"
                }
                4 -> {
                    tvContent.text = "减缓损耗\n保障手机长效运行"
                }
                5 -> {
                    tvContent.text = "高频声波清理\n助您排灰去水"
                }
            }
            ivBanner1.setImageResource(vpList.get(position))
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            super.destroyItem(container, position, `object`)
            container.removeView(`object` as View)
        }
    }

    override fun onBackPressed() {
        showRetentionVipDialog()
    }

    /**
     * The dialog is created once, but its listener is set again on every show, so its callbacks
     * always act on this activity's current state.
     */
    private fun showRetentionVipDialog() {
        if (retentionVipDialog == null) {
            retentionVipDialog = RetentionVipDialog(this)

        }
        retentionVipDialog!!.setOnClickEvent(object: RetentionVipDialog.OnVipActionListener {
            override fun closeDialog() {
                // Closing from the dialog follows the same rule as backPage: MainActivity is
                // reopened only when the page was not entered from the clean-complete screen.
                if (!isFromCleanComplete) {
                    this@VipOpenConfirmActivity.startActivity(Intent(
                        this@VipOpenConfirmActivity,
                        MainActivity::class.java
                    ))
                }
                finish()
            }

            // pos 1 starts WeChat, pos 2 starts Alipay, and any other value does nothing. The
            // dialog supplies its own price map, and this path skips the network, agreement and
            // selection checks that the open button runs.
            override fun onClickOpen(pos: Int, priceMap: HashMap<String, Any>) {
                if (pos == 1) {
                    towx(priceMap)
                }else if (pos == 2) {
                    toali(priceMap)
                }
            }

        })
        retentionVipDialog!!.show()
        retentionVipDialog!!.onShown()
    }

    /**
     * removeCallbacksAndMessages(null) clears every pending post on mHandler, which ends the tab
     * rotation.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        mHandler.removeCallbacksAndMessages(null)
    }

    // Named apart from Context.getUser(), which a private member may not hide.
    private fun getUserToken() {
        // The request carries appSource, the unique device id and, when one is stored and
        // non-empty, the current token; the device id is also passed as a separate argument to
        // getToken.
        var map: MutableMap<String, Any> = mutableMapOf()
        map["appSource"] = "sjiql"
        val imei = DeviceUtils.getUniqueDeviceId()
        map["reqimei"] = imei
        if (PushSettings.getInstance().tokenBean != null) {
            if (!PushSettings.getInstance().tokenBean.token.isNullOrEmpty()) {
                map["token"] = PushSettings.getInstance().tokenBean.token.toString()
            }
        }
        // Launched in a new scope on the main dispatcher, so backPage can start activities and
        // finish this one directly from the coroutine.
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val api = YHRetrofitClient(2).service
                val result = api.getToken(map, DeviceUtils.getUniqueDeviceId())
                // The stored token is replaced only when the code is 200 and data is present. Any
                // other code, and any exception from the call, still reaches backPage, so after a
                // successful payment the page closes either way.
                if (result.code == 200 && result.data != null) {
                    PushSettings.getInstance().tokenBean = result.data
                }
                backPage()
            } catch (e: Exception) {
                backPage()
            }
        }
    }

}
