/*
 * STAND-IN for the app's usage tracking (web analytics, which is not rebuilt): the screens and
 * events that the app tracks are kept in [events] in this process; none is sent anywhere.
 */
package de.talnolor.tracking

import android.content.Context

object Webbug {
    /** A named value sent with an event. */
    class Parameter(val key: String, val value: String)

    /** The tracked screens and events, oldest first, with their parameters. */
    val events = mutableListOf<Pair<String, List<Parameter>>>()

    @JvmStatic
    fun trackEvent(name: String, vararg parameters: Parameter) {
        synchronized(events) { events += name to parameters.toList() }
    }

    @JvmStatic
    fun trackScreen(context: Context?, name: String) = trackEvent(name)
}
