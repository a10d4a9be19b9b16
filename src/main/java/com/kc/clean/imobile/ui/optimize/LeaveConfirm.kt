/*
 * Keeps one dialog instance per screen by taking the stored dialog and returning it for the caller
 * to store again.
 */
package com.kc.clean.imobile.ui.optimize

import android.app.Activity
import app.dialog.PhoneCleanConfirmDialog

/**
 * Back on an optimise screen: shows the leave-confirm dialog ([dialog], made on first use and
 * reused) unless the screen is finishing; its confirm button runs [onLeave]. Returns the dialog to
 * keep for the next Back.
 */
internal fun Activity.confirmLeave(dialog: PhoneCleanConfirmDialog?, onLeave: () -> Unit): PhoneCleanConfirmDialog {
    val confirm = dialog ?: PhoneCleanConfirmDialog(this)
    // The listener is replaced on every call, so the most recent onLeave is the one that runs.
    confirm.setOnConfirmListener(object : PhoneCleanConfirmDialog.OnConfirmListener {
        override fun onClickSure() = onLeave()
    })
    // Showing a dialog on a finishing activity can fail with a window error, so the show is
    // skipped in that case.
    if (!isFinishing) {
        confirm.show()
    }
    return confirm
}
