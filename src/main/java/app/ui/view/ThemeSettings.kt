/*
 * Reads the saved theme style id and night-mode value from the default MMKV store, falling back to
 * R.style.AppTheme and 1 when unset.
 */
package app.ui.view

import com.google.gson.Gson
import com.kc.clean.imobile.R
import com.tencent.mmkv.MMKV

private const val THEME = R.style.AppTheme

private const val NIGHT_MODE = 1

private val gson by lazy { Gson() }

object ThemeSettings {
    fun getTheme(): Int = MMKV.defaultMMKV().getInt("theme", THEME)

    fun getNightMode(): Int = MMKV.defaultMMKV().getInt("key_night_mode", NIGHT_MODE)
}
