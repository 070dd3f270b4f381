package talnolor

// The map's configuration as the results page and the map layer's callbacks name it.

/** An element that the map draws. */
interface MapElement

/** The map's base, drawn under all other elements. */
class BaseMapElement : MapElement

/** The configuration the map is drawn with: its [elements], the first drawn lowest. */
class MapConfig(val elements: List<MapElement>)

/** Builds the map's configuration from its elements. */
class MapConfigBuilder {
    fun build(elements: List<MapElement>) = MapConfig(elements)
}

/** Turns the map's updated lines into its configuration. */
fun interface ConfigMapper {
    fun map(lines: List<*>): MapConfig
}

/** An update of the map that waits for its configuration, or for the [error] that stopped it. */
fun interface PendingCallback {
    fun complete(error: Throwable?, config: MapConfig?)
}

/** Takes each configuration a results page builds. */
fun interface MapConfigCallback : (MapConfig) -> Unit

/** The filters of a results page. */
class FilterSet

/** The order of a results page. */
class Sorter

/** The timetable a results page searches in. */
class Timetable

/** The settings of a results page. */
class Settings
