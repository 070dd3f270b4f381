package talnolor

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Gets each new view lifecycle owner of the fragment and collects the error flow while that view
 * is started; the collection ends with the view.
 */
class ErrorFlowObserver(private val collector: ErrorFlowCollector) : ChangeCallback {
    override fun invoke(value: Any?) {
        val owner = value as LifecycleOwner? ?: return
        owner.lifecycleScope.launch { ErrorFlowLifecycleCollector(owner, collector).startInLifecycleScope() }
    }
}
