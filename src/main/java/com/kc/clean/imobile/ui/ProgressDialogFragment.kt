/*
 * Shows a dialog with no title on a transparent window whose only content is the dialog_progress
 * layout, with a message chosen by string resource id. The id travels in the fragment arguments:
 * show writes it before the fragment is added, and onCreateView reads it back, so the message is
 * rebuilt from the arguments if the fragment is recreated.
 */
package com.kc.clean.imobile.ui

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.kc.clean.imobile.R

/** A loading spinner with a message, shown over a screen while it waits. */
class ProgressDialogFragment : DialogFragment() {

    /** Shows the spinner with the text of [stringId]; [cancelable] lets back close it. */
    fun show(fragmentManager: FragmentManager, stringId: Int, cancelable: Boolean) {
        // This must be set before show(fragmentManager, TAG), because onCreateView reads the
        // message id from these arguments.
        arguments = Bundle().apply { putInt(KEY_MESSAGE, stringId) }
        isCancelable = cancelable
        show(fragmentManager, TAG)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // With no title and a transparent window background, only the layout's own drawing is
        // visible.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_progress, container, false)
        // A missing argument or an id of 0 falls back to R.string.dialog_loading.
        val stringId = arguments?.getInt(KEY_MESSAGE) ?: 0
        view.findViewById<TextView>(R.id.tv_progress_message).text =
            getString(if (stringId != 0) stringId else R.string.dialog_loading)
        return view
    }

    companion object {
        /**
         * This is the fragment-manager tag, so findFragmentByTag(TAG) can locate a shown instance.
         */
        private const val TAG = "ProgressDialogFragment"
        private const val KEY_MESSAGE = "message"

        fun newInstance(): ProgressDialogFragment = ProgressDialogFragment()
    }
}
