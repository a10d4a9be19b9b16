/*
 * Runs a chat-cleanup scan screen that either skips ahead or plays a timed result animation.
 * initView sends straight to FinishActivity if the stored "wx_time" is under five minutes old.
 * Otherwise it fills the four byte counters with random values, starts the oval animations and
 * posts a message. The handler answers that message by calling update, which slides the background
 * in and counts up a number for three seconds. When the count ends, the result rows are shown and
 * the flow moves on to WeYHChatAnimActivity.
 */
package com.kc.clean.imobile.ui.home

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.kc.clean.imobile.R
import com.kc.clean.imobile.bean.MessageYHWrap
import com.kc.clean.imobile.ui.base.BaseYHActivity
import com.kc.clean.imobile.util.AnimatorUtils
import com.kc.clean.imobile.util.ArithUtil
import com.kc.clean.imobile.util.DataCleanManager
import com.kc.clean.imobile.util.SPUtils
import com.kc.clean.imobile.view.NumberAnimTextView
import com.umeng.analytics.MobclickAgent
import app.push.settings.PushSettings
import org.greenrobot.eventbus.EventBus
import java.util.Date

class WeYHChatClearActivity : BaseYHActivity() {
    /**
     * Byte counts for the four result rows. They are assigned in initView and only read when the
     * number animation ends, three seconds after update starts.
     */
    private var wecharSize = 0L//聊天记录
    var total = 0L//缓存
    var file = 0L//文件
    var expression = 0L//表情

    override fun setLayoutId(): Int { return R.layout.activity_we_chat_clear}

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * update runs on the UI thread. The content of the message is ignored, and any message
     * triggers update.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            update()

        }
    }

    private fun update(){
        // X moves from minus one own width to zero, so the background slides in from the left;
        // fillAfter keeps it at its final position once the 3000 ms run ends.
        val mTranslateAnimation = TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
        mTranslateAnimation.duration = 3000
        mTranslateAnimation.fillAfter = true
        var ivBg = findViewById<ImageView>(R.id.iv_yy_bg);
       ivBg.startAnimation(mTranslateAnimation);

        var toalSize = ArithUtil.div(ArithUtil.div((total + wecharSize + file + expression).toDouble(),1024.toDouble()),1024.toDouble())
          findViewById<NumberAnimTextView>(R.id.tv_wc_size).setDuration(3000)

         // The counted-up figure comes from PushSettings ratio, not from the four byte fields; the
         // same value is shown with an "M" suffix in tv_total_cache once the count ends.
         findViewById<NumberAnimTextView>(R.id.tv_wc_size).setNumberString( PushSettings.getInstance().ratio.toString())
         findViewById<NumberAnimTextView>(R.id.tv_wc_size).setOnEndLisenter(object : NumberAnimTextView.OnEndListener{
            override fun onEndListener() {
                // The activity may already be finishing through rl_deep_back or tv_start_clear
                // before the three-second count ends; returning here avoids touching its views or
                // starting the next screen a second time.
                if (isFinishing){
                    return
                }
                // Shows the result rows and hides the pulsing ovals started in initView.
                findViewById<LinearLayout>(R.id.ll_total_cache).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_total_cache_one).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_total_cache_two).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_total_cache_3).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_total_cache_4).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_oval).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_oval_one).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_oval_two).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_oval_3).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_oval_4).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_total_cache).setText(PushSettings.getInstance().ratio.toString()+"M")
                findViewById<TextView>(R.id.tv_cache).setText(DataCleanManager.getFormatSize(wecharSize.toDouble()))
                findViewById<TextView>(R.id.tv_cache_two).setText(DataCleanManager.getFormatSize(total.toDouble()))
                findViewById<TextView>(R.id.tv_cache_3).setText(DataCleanManager.getFormatSize(file.toDouble()))
                findViewById<TextView>(R.id.tv_cache_4).setText(DataCleanManager.getFormatSize(expression.toDouble()))
                // finish right after startActivity keeps this screen off the back stack, so
                // returning from WeYHChatAnimActivity does not land here.
                var intent = Intent(this@WeYHChatClearActivity,WeYHChatAnimActivity::class.java)
                startActivity(intent)
                finish()
            }
        })
    }
    /**
     * Both down and up events of the back key are consumed, so only rl_deep_back, tv_start_clear
     * or the end of the count can leave the screen; all other keys pass through.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * The message is handled on a later pass of the main looper, after initView has returned and
     * the byte fields below are set.
     */
    fun sendUpdateMessage(){
        var msg = Message()
        msg.obj=1
        handler.sendMessage(msg)
    }

    override fun initData() {
        // Stores the current time in milliseconds, which initView subtracts from now to enforce
        // the five-minute gap.
        SPUtils.getInstance().put("wx_time", Date().time)
        EventBus.getDefault().post(MessageYHWrap.getInstance("notifi"))
    }

    override fun initView(savedInstanceState: Bundle?) {
        MobclickAgent.onEvent(this, "paqlds_wxzq")
        var time = Date().time - SPUtils.getInstance().getLong("wx_time")
        // 5*60*1000 is 300000 ms; for example, a stored time 120000 ms ago gives 120000 < 300000,
        // so the scan is skipped.
        if (time<5*60*1000){
            var intent = Intent(this@WeYHChatClearActivity,FinishActivity::class.java)
            intent.putExtra("from_statu",5)
            startActivity(intent)
            finish()
            return
        }
        sendUpdateMessage()
        // Each value is 10485760 plus Math.random() times 5242880, so it lies in [10485760,
        // 15728640); a random value of 0.5 gives 13107200.
        wecharSize = (10 * 1024 * 1024 + Math.random()*5*1024*1024).toLong()
        total = (10 * 1024 * 1024 + Math.random()*5*1024*1024).toLong()
        file = (10 * 1024 * 1024 + Math.random()*5*1024*1024).toLong()
        expression = (10 * 1024 * 1024 + Math.random()*5*1024*1024).toLong()

        AnimatorUtils.startAnimal(findViewById<ImageView>(R.id.iv_oval))
        AnimatorUtils.startAnimal(findViewById<ImageView>(R.id.iv_oval_one))
        AnimatorUtils.startAnimal(findViewById<ImageView>(R.id.iv_oval_two))
        AnimatorUtils.startAnimal(findViewById<ImageView>(R.id.iv_oval_3))
        AnimatorUtils.startAnimal(findViewById<ImageView>(R.id.iv_oval_4))
        findViewById<RelativeLayout>(R.id.rl_deep_back).setOnClickListener {
            finish()
        }
        // Skips the remaining animation and goes straight to WeYHChatAnimActivity, finishing this
        // screen the same way the end of the count does.
        findViewById<TextView>(R.id.tv_start_clear).setOnClickListener {
            var intent = Intent(this,WeYHChatAnimActivity::class.java)
            startActivity(intent)
            finish()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending message so update never runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null)
    }
    override fun onPause() {
        super.onPause()
        // Posts "show" on every pause, including the pause before finish.
        EventBus.getDefault().post(MessageYHWrap.getInstance("show"))
    }
}
