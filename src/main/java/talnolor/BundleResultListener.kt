package talnolor

import android.os.Bundle

/** Receives a result bundle together with the key it was requested under. */
fun interface BundleResultListener {
    fun onResult(result: Bundle, requestKey: String)
}
