package talnolor

import kotlin.reflect.KMutableProperty0

/**
 * Binds a property of an HCI model object to the HCI versions (e.g. "RMV.10") that carry it.
 */
object PropertyVersionBinder {
    private val bindings = java.util.Collections.synchronizedMap(java.util.WeakHashMap<KMutableProperty0<*>, List<String>>())

    fun bind(property: KMutableProperty0<*>, vararg versions: String) {
        bindings[property] = versions.toList()
    }
}
