/*
 * Base for usage-location points; keeps only the given context's application context.
 */
package talnolor

import android.content.Context

abstract class LocationPoint(
    val point: UsageLocation,
    context: Context,
    val locationType: LocationKind,
    val number: Int?
) {
    val appContext: Context = context.applicationContext
}
