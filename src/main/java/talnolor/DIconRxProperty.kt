/*
 * Backs a nullable Int property with the _dIconRX field of the SecOffsetState given at
 * construction, ignoring the instance the property is accessed through.
 */
package talnolor

import kotlin.reflect.KProperty

internal class DIconRxProperty(private val receiver: SecOffsetState) {

    operator fun getValue(secOffsetState: SecOffsetState, property: KProperty<*>): Int? {
        return receiver._dIconRX
    }

    operator fun setValue(secOffsetState: SecOffsetState, property: KProperty<*>, value: Int?) {
        receiver._dIconRX = value
    }

}
