/*
 * Runs one of two effects chosen by clean_type (6 plays sound, anything else vibrates) alongside a
 * CountDownTimer that updates the progress views. stopCleaning is the single teardown shared by
 * the timer's finish, the confirmed leave and onDestroy. It cancels the timer, stops and releases
 * whatever effect is held in vibrator or audioTrack, and clears those fields, so a second call
 * does nothing. isStop records a confirmed leave.
 */
package com.kc.clean.imobile.ui.optimize

import android.content.Context
import android.content.Intent
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.VibrationEffect
import android.os.Vibrator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.dialog.PhoneCleanConfirmDialog
import com.kc.clean.imobile.R
import com.kc.clean.imobile.ui.base.BaseYHActivity
import com.kc.clean.imobile.util.RxUtils
import com.kc.clean.imobile.util.StatusBarUtil

/**
 * 手机清灰 (clean_type 5): the phone vibrates in bursts to shake dust out of the speaker and ports.
 * 手机排水 (clean_type 6): a low tone plays to push water out of the speaker.
 * Either runs for [CLEAN_MILLIS] with a progress bar, then opens the result page with the same
 * clean_type. Leaving (confirmed in the dialog) or closing the screen stops the vibration/sound.
 */
class PhoneCleanActivity : BaseYHActivity() {
    private var cleanType = 5
    /**
     * Set only by the leave callback and checked in onFinish before opening the result page.
     */
    private var isStop = false
    private var timer: CountDownTimer? = null
    private var vibrator: Vibrator? = null
    private var audioTrack: AudioTrack? = null
    private var phoneCleanDialog: PhoneCleanConfirmDialog? = null

    override fun setLayoutId(): Int {
        return R.layout.activity_phone_clean
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<LinearLayout>(R.id.ll_phone_clean_top))
        StatusBarUtil.darkMode(this, true)
        // Any value other than 6 gets the 手机清灰 texts, icon and vibration.
        cleanType = intent.getIntExtra("clean_type", 5)
        val drain = cleanType == 6
        findViewById<TextView>(R.id.tv_phone_clean_title).text = if (drain) "手机排水" else "手机清灰"
        findViewById<TextView>(R.id.tv_phone_clean_tip).text = if (drain) "声波清理，排出小水珠" else "高频震动，排出灰尘"
        findViewById<ImageView>(R.id.iv_phone_clean_icon).setImageResource(if (drain) R.mipmap.shuijingzhu else R.mipmap.qing)
        showProgress(0)
        // Both the back icon and the system back key go through the leave-confirm dialog instead
        // of closing at once.
        RxUtils.doubleClick(findViewById<ImageView>(R.id.iv_phone_clean_back), object : RxUtils.OnEvent {
            override fun onEventClick() {
                showPhoneCleanDialog()
            }
        })
    }

    override fun initData() {
        // The effect starts together with the timer, so both run for the same CLEAN_MILLIS.
        if (cleanType == 6) startSound() else startVibration()
        timer = object : CountDownTimer(CLEAN_MILLIS, TICK_MILLIS) {
            override fun onTick(millisUntilFinished: Long) {
                // With 15000 ms left, this gives 15000 * 100 / 30000 = 50.
                showProgress(((CLEAN_MILLIS - millisUntilFinished) * 100 / CLEAN_MILLIS).toInt())
            }

            override fun onFinish() {
                showProgress(100)
                // The effect is stopped before the result page opens.
                stopCleaning()
                if (!isStop) {
                    startActivity(Intent(this@PhoneCleanActivity, PhoneCleanResultActivity::class.java).putExtra("clean_type", cleanType))
                    finish()
                }
            }
        }.start()
    }

    private fun showProgress(percent: Int) {
        findViewById<ProgressBar>(R.id.pb_phone_clean).progress = percent
        findViewById<TextView>(R.id.tv_phone_clean_progress).text = "$percent%"
    }

    /** Repeating bursts: 800 ms on, 200 ms off, until stopped. */
    private fun startVibration() {
        // On devices without a vibrator, vibrator stays null and only the progress runs.
        val v = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        if (v == null || !v.hasVibrator()) return
        vibrator = v
        // The first value is the delay before the first burst; repeat index 0 restarts the
        // waveform from its beginning until it is cancelled.
        val pattern = longArrayOf(0, 800, 200)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createWaveform(pattern, 0))
        } else {
            @Suppress("DEPRECATION")
            v.vibrate(pattern, 0)
        }
    }

    /** One second of a [TONE_HZ] sine wave (16-bit mono), looped until stopped. */
    private fun startSound() {
        // Each 16-bit sample takes two bytes, so one second at SAMPLE_RATE 44100 is 88200 bytes.
        val bytes = ByteArray(SAMPLE_RATE * 2)
        for (i in 0 until SAMPLE_RATE) {
            // Samples are scaled to the signed 16-bit range. Sample i has phase 2π·165·i/44100, so
            // the buffer holds exactly 165 whole cycles and the loop joins without a jump.
            val sample = (Math.sin(2 * Math.PI * TONE_HZ * i / SAMPLE_RATE) * Short.MAX_VALUE).toInt()
            // Little-endian order: the low byte first, then the high byte, as ENCODING_PCM_16BIT
            // expects.
            bytes[2 * i] = (sample and 0xff).toByte()
            bytes[2 * i + 1] = (sample shr 8 and 0xff).toByte()
        }
        try {
            @Suppress("DEPRECATION")
            val track = AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bytes.size, AudioTrack.MODE_STATIC)
            // The track is stored before write and play, so stopCleaning can release it even if a
            // later call throws.
            audioTrack = track
            track.write(bytes, 0, bytes.size)
            // Loop points are counted in frames: 0 to SAMPLE_RATE covers the whole buffer, and a
            // count of -1 repeats it without end.
            track.setLoopPoints(0, SAMPLE_RATE, -1)
            track.play()
        } catch (e: Exception) {
            // No audio output: the progress still runs to the end.
        }
    }

    private fun stopCleaning() {
        timer?.cancel()
        vibrator?.cancel()
        vibrator = null
        audioTrack?.let {
            // stop throws IllegalStateException on a track that never initialised; release still
            // runs afterwards.
            try {
                it.stop()
            } catch (e: IllegalStateException) {
            }
            it.release()
        }
        audioTrack = null
    }

    private fun showPhoneCleanDialog() {
        phoneCleanDialog = confirmLeave(phoneCleanDialog) {
            // isStop is set first, so the timer's finish path cannot open the result page.
            isStop = true
            stopCleaning()
            finish()
        }
    }

    override fun onBackPressed() {
        showPhoneCleanDialog()
    }

    override fun onDestroy() {
        stopCleaning()
        super.onDestroy()
    }

    companion object {
        /**
         * The effect lasts 30 s in total, and the progress is redrawn every 300 ms.
         */
        private const val CLEAN_MILLIS = 30_000L
        private const val TICK_MILLIS = 300L
        private const val SAMPLE_RATE = 44100
        private const val TONE_HZ = 165
    }
}
