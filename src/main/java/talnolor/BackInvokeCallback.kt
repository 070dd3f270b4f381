/*
 * Adapts a plain function to the back-invoked callback and calls it on each back event.
 */
package talnolor

import android.window.OnBackInvokedCallback

class BackInvokeCallback(@JvmField val callback: () -> Unit) : OnBackInvokedCallback {
    override fun onBackInvoked() {
        callback.invoke()
    }
}
