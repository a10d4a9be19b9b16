/*
 * The nested types give every field a default, so code that builds them by hand may leave any
 * field out. The two top-level parts default to null, so readers must handle their absence.
 */
package com.kc.clean.imobile.bean

/**
 * The purchase page's server config: the plans on sale, and which pay methods show, which is the
 * default and whether the agreement box starts checked.
 */
data class PayConfigBean(
    val payPriceList: List<PayPrice>? = null,
    val payMethodAndProtocolVO: PayMethodAndProtocolVO? = null
) {
    data class PayMethodAndProtocolVO(
        val protocolIsSelect: Boolean = false,
        val payMethodVOList: List<PayMethodVO> = emptyList()
    )

    /**
     * code "wx" (WeChat) or "zfb" (Alipay); isDefault 1 = preselected.
     */
    data class PayMethodVO(
        val code: String = "",
        val isShow: Boolean = false,
        val isDefault: Int = 0
    )
}
