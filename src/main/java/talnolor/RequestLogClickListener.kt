/*
 * On click, opens the view model's request log entry in the fragment's activity through the
 * RequestLogger instance. Nothing happens when there is no entry.
 */
package talnolor

import android.view.View
import de.talnolor.utils.logger.RequestLogEntry
import de.talnolor.utils.logger.RequestLogger

class RequestLogClickListener(val fragment: RequestLogFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        val viewModel = fragment.viewModelLazy.value as RequestLogViewModel
        val activity = fragment.requireActivity()
        val entry: RequestLogEntry? = viewModel.entry
        entry?.let { RequestLogger.getInstance().open(activity, it) }
    }
}
