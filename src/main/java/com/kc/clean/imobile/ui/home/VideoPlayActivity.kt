/*
 * Plays the video whose path arrives in the video_url extra in a VideoView with standard media
 * controls. initView must store the path before initData hands it to the view and starts playback.
 * The back key or the close button leaves the page, and the view is suspended on destroy.
 */
package com.kc.clean.imobile.ui.home

import android.os.Bundle
import android.view.KeyEvent
import android.widget.MediaController
import android.widget.RelativeLayout

import com.kc.clean.imobile.R
import com.kc.clean.imobile.ui.base.BaseYHActivity
import com.kc.clean.imobile.util.RxUtils
import com.kc.clean.imobile.util.StatusBarUtil

import kotlinx.android.synthetic.main.activity_video_play.*

class VideoPlayActivity : BaseYHActivity() {
    private var video_url = ""
    var controller: MediaController? = null
    override fun setLayoutId(): Int {
        return R.layout.activity_video_play
    }

    override fun initData() {
        controller = MediaController(this)
        video_view.setMediaController(controller)
        video_view.setVideoPath(video_url)
        video_view.start()
    }

    override fun initView(bundle: Bundle?) {
        val rl_waste: RelativeLayout = findViewById(R.id.rl_waste)
        StatusBarUtil.setPaddingSmart(this, rl_waste)
        StatusBarUtil.darkMode(this, false)
        // A missing extra becomes the text "null" through toString, not an empty string.
        video_url = intent?.getStringExtra("video_url").toString()
        println("当前需要播放的地址为$video_url")
        setClickLisner()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    private fun setClickLisner() {
        RxUtils.doubleClick(im_finish, object : RxUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })

    }


    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The back key finishes here and the event is consumed, so it never reaches onBackPressed
        // through the key.
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // suspend lets the VideoView release its playback resources once the page is gone.
        video_view.suspend()
    }


    // Pausing and starting here keep playback tied to whether the screen is in front. start()
    // goes on from the paused position; resume() would open the video again from its start.
    override fun onPause() {
        super.onPause()
        video_view.pause()
    }

    override fun onResume() {
        super.onResume()
        video_view.start()
    }

}
