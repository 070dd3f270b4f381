/*
 * Forwards each fragment result Bundle to callback, ignoring the request key.
 */
package talnolor

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener

class BundleResultAdapter(val callback: (Bundle) -> Unit) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        callback.invoke(result)
    }
}
