package talnolor

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * For a fragment without a view (it never gets a view lifecycle owner), collects the error flow
 * on the fragment's own lifecycle. Decides once, at the first start.
 */
class ErrorFlowLifecycleObserver(
    private val collector: ErrorFlowCollector,
    private val fragment: Fragment,
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event != Lifecycle.Event.ON_START) return
        source.lifecycle.removeObserver(this)
        if (fragment.view == null) {
            fragment.lifecycleScope.launch { ErrorFlowLifecycleCollector(fragment, collector).startInLifecycleScope() }
        }
    }
}
