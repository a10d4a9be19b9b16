/*
 * Holds an app's label, package name and icon; isSelect defaults to true, so new entries start
 * selected.
 */
package com.kc.clean.imobile.bean

import android.graphics.drawable.Drawable

data class AppListBean(
    var label: String? = null,
    var package_name: String? = null,
    var icon: Drawable? = null,
    var isSelect:Boolean = true  //选中状态
)
