package talnolor

import android.content.Context
import android.widget.TextView

/** Gives a location's view (a [ViewHolder]) and description for a location detail. */
interface LocationProvider {
    fun resolveProvider(location: GeoPoint2): ViewHolder?

    fun describeLocation(location: GeoPoint2): String?
}

/** Builds a location's view and description for a location detail. */
interface LocationViewFactory {
    fun createView(location: GeoPoint2): ViewHolder?

    fun getDescription(location: GeoPoint2): String?
}

/** The view of the location named [key]: its name (CachedLocationProvider keeps it while the name stays). */
class LocationCache(context: Context, val key: String) : ViewHolder(TextView(context).apply { text = key })
