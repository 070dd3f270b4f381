/*
 * Shows an error as an alert dialog and reports the user's answer to whoever opened it. create
 * stores the error and a request key in the arguments, and onCreateDialog reads them back. Each
 * answer goes through send as a fragment result on the parent fragment manager under that key:
 * retry sends RETRY, and cancel or dismissal sends CANCEL.
 */
package talnolor

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.fragment.app.DialogFragment
import de.talnolor.android.R

/**
 * The shared error dialog. Retry (only if the error allows it) and cancel send the chosen
 * [RecoverAction] as fragment result under the request key; dismissing counts as cancel.
 */
class ErrorDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The !! requires the fragment to come from create; a fragment built without the error
        // argument fails here.
        val error = BundleCompat.getParcelable(requireArguments(), ERROR, DialogResult.DialogError::class.java)!!
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(error.title?.let(::text))
            .setMessage(text(error.message))
            .setNegativeButton(R.string.eos_mob_core__error_dialog_cancel) { _, _ -> send(RecoverAction.CANCEL) }
        // Without retry the dialog has only the cancel button, so the only answer left is CANCEL.
        if (error.allowRetry) {
            builder.setPositiveButton(R.string.eos_mob_core__error_dialog_retry) { _, _ -> send(RecoverAction.RETRY) }
        }
        return builder.create()
    }

    /**
     * Back or a touch outside cancels the dialog without a button, so this sends the same CANCEL
     * as the cancel button.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        send(RecoverAction.CANCEL)
    }

    /**
     * Plain text is used as it is, and a resource is resolved against the context. Any other
     * UiText falls back to its toString.
     */
    private fun text(text: UiText): CharSequence = when (text) {
        is CharSequenceText -> text.text
        is ResourceText -> text.resolve(requireContext())
        else -> text.toString()
    }

    private fun send(action: RecoverAction) {
        val result = Bundle()
        // ErrorFlowCollector puts its immediate RETRY under this same key, so the receiver reads
        // both kinds of answer alike.
        result.putSerializable("de.rendavia.mobility.core.ui.RECOVER_ACTION", action)
        parentFragmentManager.setFragmentResult(requireArguments().getString(REQUEST_KEY)!!, result)
    }

    companion object {
        private const val ERROR = "de.rendavia.mobility.core.ui.ERROR"
        private const val REQUEST_KEY = "de.rendavia.mobility.core.ui.REQUEST_KEY"

        /**
         * The error and the key travel in the arguments, so they survive the fragment being
         * recreated.
         */
        fun create(error: DialogResult.DialogError, requestKey: String) = ErrorDialogFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ERROR, error)
                putString(REQUEST_KEY, requestKey)
            }
        }
    }
}
