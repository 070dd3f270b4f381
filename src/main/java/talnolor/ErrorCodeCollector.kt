/*
 * Reacts to each error code emitted for a NetworkMapScreen. It first refreshes the screen's
 * adapter; unless the error is a cancellation, it then shows a long snackbar on the error
 * handler's fragment view. Nothing happens when the screen has no adapter, and no snackbar appears
 * when there is no handler or no view.
 */
package talnolor

import com.google.android.material.snackbar.Snackbar
import de.talnolor.common.R
import de.talnolor.maps.ErrorCode
import de.talnolor.utils.material.SnackbarUtils
import kotlinx.coroutines.flow.FlowCollector

class ErrorCodeCollector(val screen: NetworkMapScreen) : FlowCollector<ErrorCode> {
    override suspend fun emit(errorCode: ErrorCode) {
        screen.adapter?.apply {
            notifyDataSetChanged()
            errorHandler?.let { handler ->
                val fragment = handler.fragment
                if (errorCode.type != ErrorCode.Type.CANCELLED) {
                    val view = fragment.view
                    if (view != null) {
                        val context = fragment.requireContext()
                        // The message is picked by the position of the type in its enum, and only
                        // three ordinals map to a string resource.
                        val message = when (errorCode.type.ordinal) {
                            9 -> context.getString(R.string.haf_network_download_failed_message)
                            11 -> context.getString(R.string.haf_network_localstorage_failed_message)
                            13 -> context.getString(R.string.haf_network_server_error_message)
                            else -> ""
                        }
                        SnackbarUtils.createSnackbar(view, message, Snackbar.LENGTH_LONG).show()
                    }
                }
            }
        }
    }
}
