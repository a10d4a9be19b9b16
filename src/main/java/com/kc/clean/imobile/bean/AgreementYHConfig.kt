/*
 * Mutable holder whose four fields all start null until set.
 */
package com.kc.clean.imobile.bean

class AgreementYHConfig {

    var channel: String? = null
    var appSource:String?=null
    var protocolUrl: String? = null
    var protocolType: Int? = null
}
