package talnolor

import android.view.View

/** Shows and hides the soft keyboard for [view]. */
class SoftKeyboardController(val view: View)
