package com.kc.clean.imobile.bean

/**
 * One WeChat clean category row. src is what the image loader shows (a resource id or a path);
 * size is in bytes.
 */
data class WeixinCleanData(
    var src: Any?,
    var name: String?,
    var size: Long?,
    var checked: Boolean
)
