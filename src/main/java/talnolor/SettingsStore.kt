/*
 * Map of settings keyed by class, copied once from a Builder's entries when the store is
 * constructed.
 */
package talnolor

import kotlin.reflect.KClass

class SettingsStore(configuration: Builder) {

    val values: Map<KClass<*>, Any> = configuration.entries.toMap()

    class Builder {

        val entries: LinkedHashMap<KClass<*>, Any> = LinkedHashMap<KClass<*>, Any>()
    }
}
