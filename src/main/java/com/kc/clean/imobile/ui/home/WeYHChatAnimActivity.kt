/*
 * Animates a number view to the ratio from push settings over three seconds, then opens
 * FinishActivity with from_statu set to 5 and closes itself. The back key is swallowed, so the
 * page cannot be left while the animation runs.
 */
package com.kc.clean.imobile.ui.home

import com.bumptech.glide.Glide

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.RelativeLayout

import app.push.settings.PushSettings

import com.kc.clean.imobile.R
import com.kc.clean.imobile.ui.base.BaseYHActivity
import com.kc.clean.imobile.util.StatusBarUtil
import com.kc.clean.imobile.view.NumberAnimTextView

import kotlinx.android.synthetic.main.activity_wechat_anim_clear.*

/**
 * 显示数字动画页面
 */
class WeYHChatAnimActivity : BaseYHActivity() {

    override fun setLayoutId(): Int {
        return R.layout.activity_wechat_anim_clear
    }

    override fun initData() {

    }

    @SuppressLint("SetTextI18n")
    override fun initView(bundle: Bundle?) {
        val rl_we_chat_clear: RelativeLayout = findViewById(R.id.rl_we_chat_clear)
        StatusBarUtil.setPaddingSmart(this, rl_we_chat_clear)
        // 3000 ms is how long the count runs before the end listener fires.
        natv.setDuration(3000L);
        natv.setNumber(PushSettings.getInstance().ratio.toString(), "0")
        natv.setOnEndLisenter(object : NumberAnimTextView.OnEndListener {
            override fun onEndListener() {
                // Stops FinishActivity from being opened if this page is already closing.
                if (isFinishing) {
                    return
                }
                // setIntent replaces this activity's own intent, so the next two lines put the
                // extra on the new intent and start it.
                setIntent(Intent(this@WeYHChatAnimActivity, FinishActivity::class.java))
                intent.putExtra("from_statu", 5);
                startActivity(intent)
                finish()
            }

        })
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns true for every back key event, so the key never triggers onBackPressed.
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
        // Pauses the Glide image requests tied to this activity as it closes.
        Glide.with(this).pauseRequests()
    }
}
