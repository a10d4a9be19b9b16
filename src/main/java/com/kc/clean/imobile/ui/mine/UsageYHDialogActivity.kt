/*
 * Shows a screen laid out as a full-width sheet anchored to the bottom of the window, which plays
 * the frame animation set on iv_usage_anim. onCreate fixes the window's gravity and size and
 * starts the animation. onDestroy stops the animation if it is still running.
 */
package com.kc.clean.imobile.ui.mine

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.kc.clean.imobile.R

class UsageYHDialogActivity : AppCompatActivity() {
    //动画
    var drawable: AnimationDrawable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_yh_usage_dialog)
        window.setGravity(Gravity.BOTTOM)
        val lp = window.attributes
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT

        window.attributes = lp
        val ivUsage: ImageView = findViewById(R.id.iv_usage_anim)
        // The cast throws if the layout gives this image a drawable that is not an
        // AnimationDrawable.
        drawable = ivUsage.drawable as AnimationDrawable
        drawable?.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        drawable?.let {
            if (it.isRunning){
                it.stop()
            }
        }
    }
}
