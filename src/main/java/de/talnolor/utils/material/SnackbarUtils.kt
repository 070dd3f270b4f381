package de.talnolor.utils.material

import android.view.View
import com.google.android.material.snackbar.Snackbar

object SnackbarUtils {
    /** A snackbar of [message] at [view], shown for [duration] (a Snackbar length). */
    @JvmStatic
    fun createSnackbar(view: View, message: CharSequence, duration: Int): Snackbar = Snackbar.make(view, message, duration)
}
