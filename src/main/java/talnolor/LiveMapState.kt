package talnolor

import android.content.Context

/**
 * The live map's state: which of its filters the user turned on ([state]; null: none), whether its
 * service runs ([status]) and the [details] of what it shows.
 */
class LiveMapState(val state: Filters? = null, val status: Status = Status.Deactivated, val details: Details? = null) {
    /** Whether the live map shows only what runs on the filtered connection, or journey (null: off). */
    class Filters(val connectionEnabled: Boolean? = null, val journeyEnabled: Boolean? = null)

    enum class Status { Activated, Deactivated }

    /** Whether the live map's service is [highlighted]. */
    class Details(val highlighted: Boolean?)
}

/** A vehicle position of the live map: its [heading] in degrees and the state of the waypoint it reached. */
class OnlineWarning(val heading: Int, val waypointState: WaypointState) {
    /** The waypoint's [info] (null: unknown). */
    class WaypointState(val info: Info?)

    class Info(val id: String?)
}

/** How the live map's markers are drawn: which one is selected, whether all show, at which [zoom]. */
class WarningDemoSectionBuilder(val context: Context, private val selectedId: String?, val showAll: Boolean?, val liveMapState: LiveMapState?, val zoom: Float?) {
    fun isSelected(id: String?) = id != null && id == selectedId
}

object RotationUtils {
    /** A heading in degrees as a marker's rotation, 0 to 360. */
    fun toMarkerRotation(heading: Int): Float = ((heading % 360 + 360) % 360).toFloat()
}
