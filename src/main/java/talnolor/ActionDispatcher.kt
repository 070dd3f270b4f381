/*
 * Picks its behaviour by kind: kind 0 reads a recover action from a Bundle and retries or cancels
 * the auth fragment's request, while any other kind hands the value as an Int to target.
 */
package talnolor

import android.os.Bundle

private class ActionDispatcher(val kind: Int, val target: Any) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                // Wrong value or target types fail here with ClassCastException.
                val recoverAction = (value as Bundle).getRecoverAction()
                (target as AuthFragment).let {
                    if (recoverAction == RecoverAction.RETRY) {
                        it.viewModel.retryRequest()
                    } else {
                        it.viewModel.authPresenter.cancel()
                    }
                }
                Unit
            }
            else -> {
                (target as nl.adaptivity.xmlutil.d).f(value as Int)
            }
        }
    }
}
