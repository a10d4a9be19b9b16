package com.kc.clean.imobile.bean

/**
 * One VIP plan of the pay config. amount and originAmount are in cents; isSelect is the plan the
 * user has picked on the purchase page.
 */
data class PayPrice(
    val amount: Double = 0.0,
    val originAmount: Double = 0.0,
    val productId: Int = 0,
    val vipGrade: Int = 0,
    val inText: String? = null,
    val markText: String? = null,
    var isSelect: Boolean = false
)
