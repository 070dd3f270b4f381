/*
 * Reports a View's selection and composition ranges to the system InputMethodManager, which is
 * looked up from the view's context on first use.
 */
package talnolor

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

internal class InputMethodSelection(
    val view: View
) {
    /**
     * LazyThreadSafetyMode.NONE does no locking, so the first access must come from a single
     * thread.
     */
    val inputMethodManager: InputMethodManager by lazy(LazyThreadSafetyMode.NONE) {
        view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    internal fun updateSelection(
        selectionStart: Int,
        selectionEnd: Int,
        compositionStart: Int,
        compositionEnd: Int
    ) {
        inputMethodManager.updateSelection(
            view,
            selectionStart,
            selectionEnd,
            compositionStart,
            compositionEnd
        )
    }
}
