package talnolor

import androidx.lifecycle.ViewModel

/** The trips overview: the connection groups that it lists, by id. */
class OverviewViewModel : ViewModel() {
    private val groups = mutableMapOf<String, ConnectionGroup>()

    fun groupById(id: String): ConnectionGroup? = groups[id]

    fun setGroup(group: ConnectionGroup) {
        groups[group.id] = group
    }
}

/** A group of listed [connections]; [searchLater] searches those after its last one ([search]). */
class ConnectionGroup(val id: String, private val connections: List<Connection>, private val search: (Connection) -> Unit) {
    fun searchLater() {
        connections.lastOrNull()?.let(search)
    }
}

/** A section of the trip list, in its [state] (such as the [GroupState] of the group it lists). */
class TripSection(private val state: Any?) {
    fun sectionState() = state
}

/** The state of a trip list section that lists the connection group [groupId]. */
class GroupState(val groupId: String)
