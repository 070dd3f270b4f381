/*
 * Acts as a property delegate that reads a backing property through convertValue, with checks that
 * depend on whether the given extension is in extensions.
 */
package talnolor

import kotlin.reflect.KMutableProperty0
import kotlin.reflect.KProperty

class ExtensionBackedProperty<BP, T : BP>(
    private val backingProperty: KMutableProperty0<BP>,
    initialValue: BP,
    extension: String?,
    private val extensions: Array<String>,
    private val convertValue: (BP) -> T
) {
    init {
        // A null or unlisted extension resets the backing property to initialValue; a listed one
        // requires the current value to convert, or construction fails.
        if (extension in extensions) {
            try {
                convertValue(backingProperty.get())
            } catch (e: Exception) {
                throw IllegalArgumentException("Illegal value ${backingProperty.get()} for ${backingProperty.name} when HCI extension $extension is active")
            }
        } else {
            backingProperty.set(initialValue)
        }
    }

    operator fun getValue(thisRef: Any, property: KProperty<*>): T {
        try {
            // Conversion runs on every read, and any failure becomes an IllegalStateException.
            return convertValue(backingProperty.get())
        } catch (e: Exception) {
            throw IllegalStateException("${property.name} is only available for HCI extensions ${extensions.joinToString()}")
        }
    }
}
