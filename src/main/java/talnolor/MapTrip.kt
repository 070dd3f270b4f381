/*
 * Holds the ordered map locations that make up one trip, as immutable data.
 */
package talnolor

public data class MapTrip(
    public val locations: List<MapLocation>,
)
