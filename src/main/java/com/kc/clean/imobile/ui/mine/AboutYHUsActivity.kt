/*
 * Shows the about screen with a title and the app version, and closes on the back icon.
 */
package com.kc.clean.imobile.ui.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.kc.clean.imobile.R
import com.kc.clean.imobile.ui.base.BaseYHActivity
import com.kc.clean.imobile.util.AppUtils
import com.kc.clean.imobile.util.StatusBarUtil

class AboutYHUsActivity : BaseYHActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_about_us
    }

    override fun initData() {
        // Pads the top bar below the status bar and switches the status bar to its dark mode.
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this)
        findViewById<TextView>(R.id.tv_title).text="关于我们"
        // The version name gets a "V" prefix, so "1.2.0" is shown as "V1.2.0".
        findViewById<TextView>(R.id.tv_version).text="V"+AppUtils.getAppVersionName()

    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener{
            finish()
        }

    }
}
