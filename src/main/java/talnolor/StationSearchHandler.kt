package talnolor

import android.content.Context

/** Asks for the station at the device's position; [callback] gets it, or null without a position. */
class StationSearchHandler(val context: Context, val callback: (StationLocation?) -> Unit)
