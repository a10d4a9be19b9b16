/*
 * Sets up the activity in a fixed order: theme, layout from setLayoutId, portrait lock,
 * registration with YIActivityUtil, status bar, snackbar hook, then initView followed by initData.
 * Subclasses supply the layout and the two init steps, and may override the bar and snackbar
 * hooks. One lazily created loading dialog is shared by the show and dismiss methods.
 */
package com.kc.clean.imobile.ui.base

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.ui.view.ThemeSettings
import com.kc.clean.imobile.ui.ProgressDialogFragment
import com.kc.clean.imobile.util.YIActivityUtil
import com.gyf.immersionbar.ImmersionBar
import org.jetbrains.anko.startActivity

abstract class BaseYHActivity : AppCompatActivity() {
    // Private, so a subclass may keep a loading dialog of its own under this name.
    private lateinit var progressDialogFragment: ProgressDialogFragment

    open fun initActivity(savedInstanceState: Bundle?) {
        initView(savedInstanceState)
        initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the theme applies to the content view inflated below.
        setTheme(ThemeSettings.getTheme())
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        try {
            // Any exception from locking portrait is ignored, so creation still completes.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        YIActivityUtil.getInstance().addActivity(this)
        initImmersionBar()
        setSmartSnackBar()
        initActivity(savedInstanceState)
    }

    open fun initImmersionBar() {
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true)
        immersionBar.init()
    }

    open fun setSmartSnackBar() {}

    abstract fun setLayoutId(): Int
    abstract fun initView(savedInstanceState: Bundle?)
    abstract fun initData()


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the addActivity call in onCreate.
        YIActivityUtil.getInstance().finishActivity(this)
    }

    fun showProgressDialog(stringId: Int) {
        if (!::progressDialogFragment.isInitialized) {
            progressDialogFragment = ProgressDialogFragment.newInstance()
        }
        // Guards against adding the same fragment twice when called repeatedly.
        if (!progressDialogFragment.isAdded) {
            progressDialogFragment.show(supportFragmentManager, stringId, false)
        }
    }

    fun dismissProgressDialog() {
        // The isInitialized check keeps a dismiss before any show from throwing.
        if (::progressDialogFragment.isInitialized && progressDialogFragment.isVisible) {
            progressDialogFragment.dismissAllowingStateLoss()
        }
    }

    /** Starts activity [T]; each pair becomes an extra of its value's type. */
    inline fun <reified T : Activity> startActivityWithParams(vararg params: Pair<String, Any?>) {
        startActivity<T>(*params)
    }
}
