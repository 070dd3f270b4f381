/*
 * A LocationPoint subclass whose factory builds address points named after their coordinates.
 */
package talnolor

import android.content.Context
import de.talnolor.common.R

class LocatingItem(
    point: UsageLocation,
    context: Context,
    kind: LocationKind,
    integer: Int?
) : LocationPoint(point, context, kind, integer) {

    companion object Factory {
        // Builds an address location labelled with the point's coordinates.
        fun create(context: Context, point: UsageLocation): GeoPoint2 {
            // The label formats haf_locating_default with the latitude first and then the
            // longitude, so the string needs two arguments in that order.
            return GeoPoint2(
                context.getString(R.string.haf_locating_default, point.latitude, point.longitude),
                LocationKind.ADDRESS,
                point,
            )
        }
    }
}
