package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import de.talnolor.utils.logger.RequestLogEntry
import de.talnolor.utils.logger.RequestLogger

/** The request log's entry shown: the app's latest HCI request. */
class RequestLogViewModel : ViewModel() {
    val entry: RequestLogEntry? = RequestLogger.getInstance().entries.let { synchronized(it) { it.lastOrNull() } }
}

/** Debug tab: the latest logged HCI request's method; a tap opens its request and response. */
class RequestLogFragment : Fragment() {
    val viewModelLazy: Lazy<ViewModel> = lazy { ViewModelProvider(this)[RequestLogViewModel::class.java] }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply {
            text = (viewModelLazy.value as RequestLogViewModel).entry?.method.orEmpty()
            setOnClickListener(RequestLogClickListener(this@RequestLogFragment))
        }
}
