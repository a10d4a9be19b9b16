/*
 * Runs a one-tap cleanup. A background thread walks the top level of external storage, posts each
 * entry's path and deletes plain files ending in apk, log or tmp. It then schedules three timed
 * messages, which the Handler turns into UI steps on the main thread: a status text, a switch from
 * the junk view to the WIFI view, and a jump to PhoneCleanResultActivity with clean_type 1. isStop
 * keeps that jump from happening once the user has confirmed leaving.
 */
package com.kc.clean.imobile.ui.optimize

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.dialog.PhoneCleanConfirmDialog
import com.kc.clean.imobile.R
import com.kc.clean.imobile.ui.base.BaseYHActivity
import com.kc.clean.imobile.util.AnimatorUtils
import com.kc.clean.imobile.util.RxUtils
import com.kc.clean.imobile.util.StatusBarUtil
import java.io.File

/**
 * 优化加速
 * 一键清理
 */
class OnekeyOptimizeActivity : BaseYHActivity() {
    /**
     * Set only by the leave-confirm listener and checked before opening the result screen, because
     * message 2 may already be queued.
     */
    private var isStop: Boolean = false
    private var phoneCleanDialog: PhoneCleanConfirmDialog? = null
    override fun setLayoutId(): Int {
        return R.layout.activity_yh_onekey_optimize
    }

    /**
     * True until message 1 arrives. changeView reads it, so the first call from initView shows the
     * junk-cleaning state.
     */
    var isClear: Boolean = true

    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Scan messages keep the default what of 0, so they fall through to the else branch.
            // The values 1, 2 and 4 come only from the delayed sends at the end of the scan
            // thread.
            when (msg.what) {
                1 -> {
                    isClear = false
                    changeView()
                }
                2 -> {
                    if (!isStop) {
                        startActivity(
                            Intent(
                                this@OnekeyOptimizeActivity,
                                PhoneCleanResultActivity::class.java
                            ).putExtra(
                                "clean_type", 1
                            )
                        )
                        finish()
                    }

                }
                4 -> {
                    val tvClearPath: TextView = findViewById(R.id.tv_clear_path)
                    tvClearPath.setText("检测完成，自动帮您清理……")
                }
                else -> {
                    if (msg.obj != null) {
                        val path = msg.obj.toString()
                        val tvClearPath: TextView = findViewById(R.id.tv_clear_path)
                        tvClearPath.setText("检测位置：" + path)
                    }
                }
            }
        }
    }

    private fun showPhoneCleanDialog() {
        if (phoneCleanDialog == null) {
            phoneCleanDialog = PhoneCleanConfirmDialog(this)
        }
        phoneCleanDialog!!.setConfirmListener(object :
            PhoneCleanConfirmDialog.OnConfirmListener {
            override fun onClickSure() {
                // Clearing the queue drops the pending status, view and result steps. Setting
                // isStop as well means message 2 cannot open the result screen.
                handler.removeCallbacksAndMessages(null)
                isStop = true
                finish()
            }
        })
        if (!isFinishing) {
            phoneCleanDialog!!.show()
        }

    }

    /**
     * Switches the two loading images and the path line between the junk state and the WIFI state,
     * and starts AnimatorUtils on whichever image is now visible.
     */
    fun changeView() {
        if (isClear) {
            val ivLoading: ImageView = findViewById(R.id.iv_onekey_clear_loading)
            ivLoading.visibility = View.VISIBLE
            val ivWifiLoading: ImageView = findViewById(R.id.iv_onekey_wifi_loading)
            ivWifiLoading.visibility = View.INVISIBLE
            val tvClearPath: TextView = findViewById(R.id.tv_clear_path)
            tvClearPath.visibility = View.VISIBLE
            val tvTitle: TextView = findViewById(R.id.tv_clear_name)
            tvTitle.setText("垃圾清理")
            AnimatorUtils.startAnimal(findViewById(R.id.iv_onekey_clear_loading))
        } else {
            val ivLoading: ImageView = findViewById(R.id.iv_onekey_clear_loading)
            ivLoading.visibility = View.INVISIBLE
            val ivWifiLoading: ImageView = findViewById(R.id.iv_onekey_wifi_loading)
            ivWifiLoading.visibility = View.VISIBLE
            val tvClearPath: TextView = findViewById(R.id.tv_clear_path)
            tvClearPath.visibility = View.INVISIBLE
            val tvTitle: TextView = findViewById(R.id.tv_clear_name)
            tvTitle.setText("WIFI信道优化")
            AnimatorUtils.startAnimal(findViewById(R.id.iv_onekey_wifi_loading))
        }


    }

    override fun initData() {
        Thread(Runnable {
            val rootPath = Environment.getExternalStorageDirectory()
            if (rootPath.exists()) {
                if (rootPath.isDirectory && rootPath.listFiles() != null && rootPath.listFiles().size > 0) {
                    for (file in rootPath.listFiles()) {
                        var message:Message = Message()
                        message.obj = file.absolutePath
                        handler.sendMessage(message)
                        // The extension is the text after the last dot, compared case-sensitively.
                        // "a.tar.log" gives "log" and is deleted, while "B.APK" gives "APK" and is
                        // kept. Directories are never deleted because of the isFile check.
                        if (file.name.length > 0 && file.name.contains(".")) {
                            val dotIndex = file.name.lastIndexOf(".")
                            val type = file.name.substring(dotIndex + 1)
                            if (file.isFile && (type.equals("apk") || type.equals("log") || type.equals(
                                    "tmp"
                                ))
                            ) {
                                file.delete()
                            }
                        }
                    }
                }
            }
            // Delays count from the end of the scan: the status text changes at 1 s, the view
            // switches to WIFI at 3 s and the result screen opens at 4 s.
            handler.sendEmptyMessageDelayed(4, 1000)
            handler.sendEmptyMessageDelayed(1, 3000)
            handler.sendEmptyMessageDelayed(2, 4000)
        }).start()
    }

    override fun initView(savedInstanceState: Bundle?) {
        val llTop: LinearLayout = findViewById(R.id.ll_onekey_optimize_top)
        StatusBarUtil.setPaddingSmart(this, llTop)
        StatusBarUtil.darkMode(this, true)
        changeView()

        val ivOnekeyOptimizeBack: ImageView = findViewById(R.id.iv_onekey_optimize_back)
        RxUtils.doubleClick(ivOnekeyOptimizeBack, object : RxUtils.OnEvent {
            override fun onEventClick() {
                showPhoneCleanDialog()
            }
        })
    }

    /**
     * Back does not close the screen directly; like the back icon, it asks for confirmation first.
     */
    override fun onBackPressed() {
        showPhoneCleanDialog()
    }
}
