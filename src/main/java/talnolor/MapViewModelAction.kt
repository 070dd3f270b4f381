/*
 * One function object whose action is picked by kind, with receiver and argument cast to the types
 * that kind needs; kind 0 returns a Boolean and every other kind returns Unit.
 */
package talnolor

import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.map.viewmodel.applyValue
import de.talnolor.maps.data.MapData

class MapViewModelAction(val kind: Int, val receiver: Any) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> {
            // True only if the set contains the entry and both of the entry's parts are non-null.
            val entry = value as MapEntries.Entry
            (receiver as Set<*>).contains(entry) && entry.first != null && entry.second != null
        }
        1 -> {
            val b = value as Boolean
            (receiver as MapViewModel).booleanState.applyValue(b)
            Unit
        }
        else -> {
            // Removes each MapData in the set from the holder's map component, one call per item.
            @Suppress("UNCHECKED_CAST")
            for (data in value as Set<MapData>) {
                (receiver as MapHolder).mapComponent().removeMapData(data)
            }
            Unit
        }
    }
}
