package talnolor

/** How an HCI filter item is shown; [U] is unknown. */
enum class FilterType { CBOX, LST, RAD, SWT, U, SLDR, CHPL, EXP }

/** An HCI filter item: its control type and texts, the stop it is about, the bounds of a value. */
class HciFilterItem(
    val type: FilterType,
    val title: String? = null,
    val subtitle: String? = null,
    val stopId: String? = null,
    val lowerBound: Int = 0,
    val upperBound: Int = 0,
)

/** One option of a [FilterNode]: its item, how many may be chosen, the nodes under it by index. */
class FilterChild(val filter: HciFilterItem?, val indices: List<Int>, val maxCount: Int = 1, val minCount: Int = 0)

/** A filter of the flat tree, by [id], with its item and its options. */
class FilterNode(val id: String, val filter: HciFilterItem?, val children: List<FilterChild> = emptyList())

/** The flat filter tree of an HCI answer: its nodes, which name each other by index, and the stops they refer to. */
class FilterCommon(val items: List<FilterNode>, val stopsById: Map<String, HciLocation> = emptyMap())

/** A filter that is reached again from below itself. */
class CircularReferenceException(message: String, cause: Throwable?) : RuntimeException(message, cause)

object CollectionHelpers {
    /** The size of [items] when it is a collection, else [default]. */
    fun sizeOrDefault(items: Iterable<*>, default: Int): Int = if (items is Collection<*>) items.size else default
}

object SetHelpers {
    /** A new set of [set] and [element]. */
    fun <T> plus(set: Set<T>, element: T): Set<T> = set + element
}

object CollectionLookup {
    /** The value of [key] in [map]; null for a null or absent key. */
    fun <K, V> getOrNull(map: Map<K, V>, key: K?): V? = if (key == null) null else map[key]
}
