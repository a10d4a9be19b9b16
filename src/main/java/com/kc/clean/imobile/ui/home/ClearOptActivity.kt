/*
 * Runs a timed optimization animation: a score counts up, three progress rows flip to done at set
 * ticks, and on completion the run time is saved and FinishActivity opens. A run finished within
 * the last 10 minutes makes initView reuse the stored score and freezes it by setting
 * isChangeScore. Otherwise, a new score is stored and raised at each of the three steps. The
 * interval subscription is held in mdDisposable and disposed on back or pause. onPause also
 * finishes the activity, so leaving the screen ends the run.
 */
package com.kc.clean.imobile.ui.home

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.kc.clean.imobile.R
import com.kc.clean.imobile.ui.base.BaseYHActivity
import com.kc.clean.imobile.util.MmkvUtil
import com.kc.clean.imobile.util.RxUtils
import com.kc.clean.imobile.util.StatusBarUtil
import com.kc.clean.imobile.view.NumberAnimTextView

import java.util.concurrent.TimeUnit

import kotlin.random.Random

class ClearOptActivity : BaseYHActivity() {
    private var isStartLoadGG = false//是否开始展示广告
    private var isChangeScore = false//是否更新分数
    private var score = 0//优化分数
    /**
     * Holds the interval subscription from startTest so that onBackPressed and onPause can stop
     * it.
     */
    private var mdDisposable: Disposable? = null

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout?>(R.id.rl_waste))
        StatusBarUtil.darkMode(this, false)
        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_waste), object : RxUtils.OnEvent {
            override fun onEventClick() {
                //返回
                onBackPressed()
            }
        })
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_stop), object : RxUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })
        // This value is in milliseconds, unlike the seconds-based window in
        // CleaningCompleteActivity. For example, a run five minutes ago gives 300000, which is
        // within 600000, so the stored score is shown unchanged.
        if (System.currentTimeMillis() - MmkvUtil.getLong("clear_opt_time") <= 10 * 60 * 1000L) {
            score = MmkvUtil.getInt("clear_opt_score")
            isChangeScore = true
        } else {
            // nextInt(15) returns 0..14, so a new score falls between 65 and 79.
            score = 65 + Random.nextInt(15)
            MmkvUtil.set("clear_opt_score", score)
            isChangeScore = false
        }
        findViewById<NumberAnimTextView>(R.id.tv_opt_score).setDuration(1500)
        // Animates the score text from "1" up to score.
        findViewById<NumberAnimTextView>(R.id.tv_opt_score).setNumberString("1", score.toString())
        startTest()
    }

    override fun setLayoutId(): Int {
        // 布局资源
        return R.layout.activity_clear_opt
    }

    override fun initData() {

    }

    override fun onBackPressed() {
        // 开始加载广告时不返回
        if (!isStartLoadGG) {
            // Disposes before super so no later tick touches views after the activity closes.
            mdDisposable?.dispose()
            super.onBackPressed()
        }
    }

    /**
     * Any pause, including the one caused by opening FinishActivity in toFinish, stops the ticks
     * and closes this screen.
     */
    override fun onPause() {
        super.onPause()
        mdDisposable?.dispose()
        isStartLoadGG = false
        finish()
    }
    private fun startTest() {
        findViewById<TextView>(R.id.tv_progress_name_1).text="优化中"
        findViewById<TextView>(R.id.tv_progress_name_2).text="优化中"
        findViewById<TextView>(R.id.tv_progress_name_3).text="优化中"
        findViewById<ImageView>(R.id.iv_progress_complate_1).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_progress_complate_2).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_progress_complate_3).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progressbar_1).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progressbar_2).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progressbar_3).visibility = View.VISIBLE
        // intervalRange(0, 6, 1, 1, SECONDS) emits 0 through 5, one value per second after a
        // one-second delay, then completes. Row 1 finishes at value 1 (about 2 s), row 2 at value
        // 3 (about 4 s), and row 3 on completion (about 6 s).
        mdDisposable =  Flowable.intervalRange(0,6,1, 1, TimeUnit.SECONDS)
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .doOnNext(object: Consumer<Long>{
                override fun accept(l: Long?) {
                    if(l==1L){
                        findViewById<TextView>(R.id.tv_progress_name_1).text="优化完成"
                        findViewById<ImageView>(R.id.iv_progress_complate_1).visibility = View.VISIBLE
                        findViewById<ProgressBar>(R.id.progressbar_1).visibility = View.GONE
                        changeScore()
                    }else if(l==3L){
                        findViewById<TextView>(R.id.tv_progress_name_2).text="优化完成"
                        findViewById<ImageView>(R.id.iv_progress_complate_2).visibility = View.VISIBLE
                        findViewById<ProgressBar>(R.id.progressbar_2).visibility = View.GONE
                        changeScore()
                    }
                }
            }).doOnComplete(object:Action{
                override fun run() {
                        findViewById<TextView>(R.id.tv_progress_name_3).text="优化完成"
                        findViewById<ImageView>(R.id.iv_progress_complate_3).visibility = View.VISIBLE
                        findViewById<ProgressBar>(R.id.progressbar_3).visibility = View.GONE
                        changeScore()
                    // Saves the completion time that initView checks on the next launch. A rerun
                    // inside the window also refreshes this time, which extends the window.
                    MmkvUtil.set("clear_opt_time", System.currentTimeMillis())
                    findViewById<TextView>(R.id.tv_stop).visibility = View.GONE
                    toFinish()
                }
            }).subscribe()

    }
    /**
     * 跳转完成页并返回
     */
    private fun toFinish() {
        startActivityWithParams<FinishActivity>("from_statu" to 1)
        isStartLoadGG = false
        // Closes this screen after FinishActivity starts. The dispose in onBackPressed finds the
        // stream already completed.
        onBackPressed()
    }
    /**
     * 修改分数，10分钟内使用不修改
     */
    private fun changeScore() {
        // Each step adds 3..9 and stores the result, so across three steps a starting score of
        // 65..79 ends between 74 and 106. Setting text directly replaces the count-up animation's
        // value.
        if (!isChangeScore) {
            score += 3 + Random.nextInt(7)
            MmkvUtil.set("clear_opt_score", score)
            findViewById<NumberAnimTextView>(R.id.tv_opt_score).text = score.toString()
        }
    }


}
