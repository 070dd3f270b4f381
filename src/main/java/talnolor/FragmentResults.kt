package talnolor

import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentResultListener

/** Fragment results between the screens of one stack (the parent's fragment manager). */
object FragmentResults {

    @JvmStatic
    fun setResultListener(fragment: Fragment, requestKey: String, listener: FragmentResultListener) =
        fragment.parentFragmentManager.setFragmentResultListener(requestKey, fragment, listener)

    /** Sends [result] under [requestKey] to the screen below [fragment]. */
    @JvmStatic
    fun setResult(result: Bundle, fragment: Fragment, requestKey: String) =
        fragment.parentFragmentManager.setFragmentResult(requestKey, result)
}
