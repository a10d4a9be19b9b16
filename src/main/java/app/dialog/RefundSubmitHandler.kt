/*
 * Validates the refund form held by a RefundApplyDialog and submits it. Checks run in order
 * (connectivity, then phone, then reason), and the first failure shows a toast and stops. Only
 * when all checks pass is a map built and sent in a coroutine, whose reply is shown as a toast
 * before the dialog is closed.
 */
package app.dialog

import android.widget.EditText
import com.kc.clean.imobile.R
import com.kc.clean.imobile.api.YHRetrofitClient
import com.kc.clean.imobile.util.RxUtils
import com.kc.clean.imobile.util.ToastUtils
import com.kc.clean.imobile.util.isInternetAvailable
import java.net.SocketTimeoutException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RefundSubmitHandler(val dialog:RefundApplyDialog):RxUtils.OnEvent {
    override fun onEventClick() {
        if (!isInternetAvailable()) {
            ToastUtils.showShort("网络请求错误，请检查网络状态")
            return
        }
        if (dialog.findViewById<EditText>(R.id.et_phone).text.toString().trim()
                .isEmpty()) {
            ToastUtils.showShort("手机号不能为空")
            return
        }
        if (dialog.findViewById<EditText>(R.id.et_phone).text.toString()
                .trim().isNotEmpty()
        ) {
            // The phone must be exactly 11 characters after trimming: an entry of 10 or 12 is
            // rejected, and surrounding spaces are not counted.
            if (dialog.findViewById<EditText>(R.id.et_phone).text.toString()
                    .trim().length != 11
            ) {
                ToastUtils.showShort("请输入正确的手机号")
                return
            }
        }
        if (dialog.findViewById<EditText>(R.id.et_content).text.toString()
                .trim().isEmpty()
        ) {
            ToastUtils.showShort("退款理由不能为空")
            return
        }
        if (dialog.findViewById<EditText>(R.id.et_content).text.toString()
                .trim().isNotEmpty()
        ) {
            // The reason needs at least 30 characters after trimming: 29 is rejected and 30
            // passes.
            if (dialog.findViewById<EditText>(R.id.et_content).text.toString()
                    .trim().length < 30
            ) {
                ToastUtils.showShort("退款理由不能少于30字")
                return
            }
        }
        // LinkedHashMap keeps phone ahead of userRefundReson in iteration order.
        val map: MutableMap<String, String> = LinkedHashMap()
        map["phone"] = dialog.findViewById<EditText>(R.id.et_phone).text.toString().trim()
        map["userRefundReson"] = dialog.findViewById<EditText>(R.id.et_content).text.toString().trim()

       // On the main thread, where the dialog's views may be touched; the request does not block it.
       CoroutineScope(Dispatchers.Main).launch {
            try {
                val response =YHRetrofitClient(2).service.refundApply(map)
                // Any code other than 200 shows the server's message. Both branches then close the
                // dialog, which also clears its fields.
                if (response.code != 200) {
                    ToastUtils.showShort(response.message)
                } else {
                    ToastUtils.showShort("退款申请成功")
                }
                dialog.dismiss()
            } catch (e: Exception) {
                if (e is SocketTimeoutException) {
                    ToastUtils.showShort("网络请求错误，请检查网络状态")
                }
            }
        }
    }
}
