package com.kc.clean.imobile.bean

/**
 * One entry of the phone-optimisation lists. phoneOptimizeIcon is a drawable/mipmap resource id;
 * showVipTag is true when the entry needs VIP and the user does not have it.
 */
data class PhoneOptimizeListBean(
    var phoneOptimizeId: Int,
    var phoneOptimizeIcon: Int,
    var phoneOptimizeTitle: String,
    var phoneOptimizeMessage: String,
    var showVipTag: Boolean
)
