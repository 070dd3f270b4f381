package talnolor

import android.os.Bundle

/**
 * Result handler that ignores the dialog's result (observeErrorFlowDefault). kind 0 is the only
 * kind created.
 */
class EmptyErrorHandler(kind: Int) : (Bundle) -> Unit {
    override fun invoke(result: Bundle) = Unit
}
