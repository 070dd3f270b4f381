/*
 * Hands one result value, cast unchecked to O, to whatever is registered for a request code,
 * running as a Runnable. The request code is looked up in a to get a key. With no callback under
 * that key, the value is stored in f; otherwise the callback receives it.
 */
package talnolor

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultRegistry

internal class ActivityResultDispatcher<O>(
    private val activityResultRegistry: ActivityResultRegistry,
    private val requestCode: Int,
    private val output: ActivityResultValue
) : Runnable {

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        val parsedOutput: O = output.value as O
        val outputKey = activityResultRegistry.a[requestCode]
        // A request code with no key in a leaves the value neither delivered nor stored.
        if (outputKey != null) {
            val callbackAndContract =
                activityResultRegistry.e[outputKey] as ActivityResultRegistry.a<O>?
            if (callbackAndContract == null || callbackAndContract.a == null) {
                activityResultRegistry.g.remove(outputKey)
                // Remember the result
                activityResultRegistry.f[outputKey] = parsedOutput
            } else {
                val callback = callbackAndContract.a as ActivityResultCallback<O>
                // The callback fires only when this remove succeeds, so a key absent from d gets
                // nothing.
                if (activityResultRegistry.d.remove(outputKey)) {
                    callback.onActivityResult(parsedOutput)
                }
            }
        }
    }
}
