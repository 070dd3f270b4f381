package de.talnolor.utils

import android.content.Context

object TalnolorTextUtils {

    /**
     * Id of the string resource called [name], or 0 when the app has none.
     */
    @JvmStatic
    fun getResourceStringId(context: Context, name: String): Int =
        context.resources.getIdentifier(name, "string", context.packageName)

    /** The string resource called [name], or [fallback] when the app has none. */
    @JvmStatic
    fun getResourceStringByName(context: Context, name: String, fallback: String?): String? =
        getResourceStringId(context, name).takeIf { it != 0 }?.let(context::getString) ?: fallback

    /** [html] as styled text; none gives "". */
    @JvmStatic
    fun fromHtml(html: String?): CharSequence = androidx.core.text.HtmlCompat.fromHtml(html.orEmpty(), androidx.core.text.HtmlCompat.FROM_HTML_MODE_COMPACT)

    /** [text] as a string, or "" when there is none. */
    @JvmStatic
    fun nullToEmpty(text: CharSequence?): String = text?.toString() ?: ""
}
