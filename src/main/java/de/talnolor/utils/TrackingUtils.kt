package de.talnolor.utils

import de.talnolor.tracking.Webbug

/** The app's tracked events. */
object TrackingUtils {
    /** A reminder event: [action] (4: removed) of a reminder of kind [trackingId]. */
    @JvmStatic
    fun trackReminderEvent(action: Int, trackingId: String) =
        Webbug.trackEvent("reminder", Webbug.Parameter("action", action.toString()), Webbug.Parameter("type", trackingId))
}
