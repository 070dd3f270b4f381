package de.talnolor.utils

import android.content.Context

object TalnolorTextUtils {

    /**
     * Id of the string resource called [name], or 0 when the app has none.
     */
    @JvmStatic
    fun getResourceStringId(context: Context, name: String): Int =
        context.resources.getIdentifier(name, "string", context.packageName)

    /** [text] as a string, or "" when there is none. */
    @JvmStatic
    fun nullToEmpty(text: CharSequence?): String = text?.toString() ?: ""
}
