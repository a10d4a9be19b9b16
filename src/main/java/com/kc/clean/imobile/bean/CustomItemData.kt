/*
 * equals, hashCode and copy cover only the six primary-constructor properties, so comparisons
 * ignore packageName and copy leaves it null.
 */
package com.kc.clean.imobile.bean

import android.graphics.drawable.Drawable

/**
 * One cleanable entry (a file, an apk or an app) in the cleaning lists. type: 1 plain file,
 * 2 system cache / large file, 3 cache / apk.
 */
data class CustomItemData(
    var name: String?,
    var path: String?,
    var size: Long,
    var isSelect: Boolean,
    var icon: Drawable?,
    var type: Int
) {
    var packageName: String? = null

    /**
     * Takes no icon, which becomes null, and puts size after isSelect.
     */
    constructor(name: String?, path: String?, packageName: String?, isSelect: Boolean, size: Long, type: Int) :
            this(name, path, size, isSelect, null, type) {
        this.packageName = packageName
    }
}
