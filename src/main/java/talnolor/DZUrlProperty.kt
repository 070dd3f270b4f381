/*
 * Exposes a DZUrlHolder's _dZUrl as a bound, mutable property reference.
 */
package talnolor

import kotlin.reflect.KMutableProperty0

public inline fun DZUrlHolder.dzUrlProperty(): KMutableProperty0<String> =
    this::_dZUrl
