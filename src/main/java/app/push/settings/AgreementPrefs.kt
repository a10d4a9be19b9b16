/*
 * Stores whether the user has agreed, as a boolean under "agreement_status" in the "app_config"
 * SPUtils store; it reads false until set. getInstance returns the object itself for Java callers.
 */
package app.push.settings

import com.kc.clean.imobile.util.SPUtils

object AgreementPrefs {

    @JvmStatic
    fun getInstance() = this

    fun isAgreed(): Boolean {
        return SPUtils.getInstance("app_config")
            .getBoolean("agreement_status", false)
    }

    fun setAgreed(agreed: Boolean) {
        SPUtils.getInstance("app_config")
            .put("agreement_status", agreed)
    }
}
