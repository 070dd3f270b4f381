package de.talnolor.data.history

import android.os.Bundle
import talnolor.GeoPoint
import talnolor.GeoPoint2
import talnolor.LocationKind

/**
 * A location being edited as a favourite: its location (none yet for a new one), alias, the
 * style entry (name, type, id) picked for it, its preferred stations and quick access time.
 */
interface SmartLocationCandidate {
    val location: GeoPoint2?
    val alias: String?
    val name: String? get() = null
    val type: String? get() = null
    val id: String? get() = null
    val stations: List<GeoPoint2> get() = emptyList()
    val quickAccessTimestamp: Long?
    val isQuickAccess: Boolean get() = quickAccessTimestamp != null

    /** The alias, else the location's name. */
    fun getDisplayName(): String? = alias?.takeIf { it.isNotBlank() } ?: location?.name

    /** The location's name under an alias; nothing without one. */
    val displayDetail: String? get() = if (alias.isNullOrBlank()) null else location?.name

    /** The picked style's icon id, else the kind of the location. */
    fun getDisplayIcon(): String? = id ?: location?.type?.name

    /** The location to store, or null while none is chosen. */
    fun toSmartLocation(): SmartLocation? = location?.let { SmartLocation(it, alias, quickAccessTimestamp) }

    /** Whether a location is chosen. */
    fun isComplete(): Boolean = location != null

    companion object {
        val empty: SmartLocationCandidate = SmartLocationCandidateImpl()
    }
}

data class SmartLocationCandidateImpl(
    override val location: GeoPoint2? = null,
    override val alias: String? = null,
    override val name: String? = null,
    override val type: String? = null,
    override val id: String? = null,
    val preferredStations: List<GeoPoint2> = emptyList(),
    override val quickAccessTimestamp: Long? = null,
) : SmartLocationCandidate {
    override val stations: List<GeoPoint2> get() = preferredStations

    constructor(candidate: SmartLocationCandidate) : this(
        candidate.location, candidate.alias, candidate.name, candidate.type, candidate.id,
        candidate.stations, candidate.quickAccessTimestamp,
    )

    /** A stored favourite (or history location) to edit. */
    constructor(location: SmartLocation) : this(location.location, location.alias, quickAccessTimestamp = location.quickAccessTimestamp)
}

fun Bundle.putSmartLocationCandidate(key: String, candidate: SmartLocationCandidate): Bundle = apply {
    putBundle(key, Bundle().apply {
        candidate.location?.let { location ->
            putString("name", location.name)
            putString("kind", location.type?.name)
            location.point?.let { putDoubleArray("point", doubleArrayOf(it.x, it.y)) }
        }
        putString("alias", candidate.alias)
        putString("styleName", candidate.name)
        putString("styleType", candidate.type)
        putString("styleId", candidate.id)
        putParcelableArrayList("stations", candidate.stations.mapTo(ArrayList()) { Bundle().putSmartLocationCandidate("station", SmartLocationCandidateImpl(it)) })
        candidate.quickAccessTimestamp?.let { putLong("quickAccess", it) }
    })
}

/** The candidate stored under [key] by putSmartLocationCandidate, or null when there is none. */
fun Bundle.getSmartLocationCandidate(key: String): SmartLocationCandidate? {
    val bundle = getBundle(key) ?: return null
    val location = bundle.getString("name")?.let { name ->
        GeoPoint2(
            name,
            bundle.getString("kind")?.let(LocationKind::valueOf),
            bundle.getDoubleArray("point")?.let { GeoPoint(it[0], it[1]) },
        )
    }
    val quickAccess = if (bundle.containsKey("quickAccess")) bundle.getLong("quickAccess") else null
    @Suppress("DEPRECATION")
    val stations = bundle.getParcelableArrayList<Bundle>("stations").orEmpty().mapNotNull { it.getSmartLocationCandidate("station")?.location }
    return SmartLocationCandidateImpl(location, bundle.getString("alias"), bundle.getString("styleName"), bundle.getString("styleType"), bundle.getString("styleId"), stations, quickAccess)
}
