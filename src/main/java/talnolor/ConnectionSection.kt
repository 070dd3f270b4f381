package talnolor

/** A section of a connection as the connection details' map draws it. */
interface ConnectionSection

/** A walk: its route on the map, [gis], loaded by [ConnectionMapUpdateCoroutine]. */
data class FootSection(val gis: GisData) : ConnectionSection
