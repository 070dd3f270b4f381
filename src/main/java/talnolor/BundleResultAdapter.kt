package talnolor

import android.os.Bundle

class BundleResultAdapter(val callback: (Bundle) -> Unit) : BundleResultListener {
    /**
     * The request key is dropped, and only the bundle reaches the callback.
     */
    override fun onResult(result: Bundle, requestKey: String) {
        callback.invoke(result)
    }
}
