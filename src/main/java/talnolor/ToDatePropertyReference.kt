/*
 * Exposes PriceHolder's _toDate as a bound mutable property reference that can be read and
 * written.
 */
package talnolor

import kotlin.reflect.KMutableProperty0

internal fun PriceHolder.toDatePropertyReference(): KMutableProperty0<String> = this::_toDate
