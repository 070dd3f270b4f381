/*
 * Implements one callable whose branch is picked by kind: 0 formats a collection element, 1
 * launches a coroutine that handles an item action, and any other value handles a map point on a
 * fragment. Each branch casts target to its own type, so kind and target must agree.
 */
package talnolor

import de.talnolor.android.R
import de.talnolor.utils.GeoUtils
import kotlinx.coroutines.launch

class ActionFunction2(
    val kind: Int,
    val target: Any?,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? = when (kind) {
        // The identity check prints a placeholder instead of recursing when the collection
        // contains itself.
        0 -> if (p1 === (target as AbstractCollection<*>)) "(this Collection)" else p1.toString()
        1 -> {
            val handler = target as ItemActionHandler
            coroutineScopeOf(handler).launch(block = ItemActionHandler.HandleTask(p1 as ActionItem, handler))
            Unit
        }
        else -> {
            val geopoint = p1 as GeoPoint?
            val location = geopoint?.location
            target as TalnolorViewFragment
            if (GeoUtils.isPointInRect(location, target.mapViewModel().locationFlow.value)) {
                target.mapViewModel().run {
                    nearbyJourneyEvent.value?.consume()
                    updateHighlight(null)
                    select(null)
                    resetMapState()
                }
                target.mapViewModel()
                    .select(geopoint, true)
            } else {
                // Uses the outside-position message when a location exists, and otherwise the
                // GPS-not-found message.
                var id = R.string.haf_gps_not_found
                if (location != null) {
                    id = R.string.haf_map_notification_position_outside
                }
                target.mapViewModel().showNotification(id)
            }
            Unit
        }
    }
}
