/*
 * Shows toasts from a string resource or a text, short unless a duration is given; a null context,
 * as from a screen already gone, shows nothing.
 */
package de.talnolor.utils

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

object UiUtils {

    @JvmStatic
    @JvmOverloads
    fun showToast(context: Context?, @StringRes textId: Int, duration: Int = Toast.LENGTH_SHORT) {
        // a screen that is gone shows nothing
        Toast.makeText(context ?: return, textId, duration).show()
    }

    @JvmStatic
    @JvmOverloads
    fun showToast(context: Context?, text: CharSequence, duration: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(context ?: return, text, duration).show()
    }
}
