/*
 * Adapts a generated lifecycle adapter to LifecycleEventObserver by calling it twice for each
 * event, first with onAny false and then true, with no call logger.
 */
package talnolor

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.GeneratedAdapter

internal class GeneratedAdapterObserver(private val generatedAdapter: GeneratedAdapter) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        generatedAdapter.callMethods(source, event, false, null)
        generatedAdapter.callMethods(source, event, true, null)
    }
}
