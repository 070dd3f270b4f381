package talnolor

import de.talnolor.trm.TrmLocationType

/** The tracked screens. */
enum class TrmName { STATIONTABLE, STATIONINFO, CONNECTION_REQUEST }

/** What a screen reports to tracking: its name, its [variant] and the locations it shows, by role. */
class TrmRequest(val name: TrmName, val variant: Int = 0) {
    val locations = LinkedHashMap<TrmLocationType, GeoPoint2>()

    fun addLocation(location: GeoPoint2?, type: TrmLocationType) {
        if (location != null) locations[type] = location
    }
}
