package de.talnolor.net

import android.content.Context

/** URLs of the app's configured web pages, for the user's language. */
object UrlFactory {
    /** Puts the app's language (e.g. "de") in place of the placeholder {lang}; null stays null. */
    @JvmStatic
    fun localizeUrl(context: Context, url: String?): String? =
        url?.replace("{lang}", context.resources.configuration.locales[0].language)
}
