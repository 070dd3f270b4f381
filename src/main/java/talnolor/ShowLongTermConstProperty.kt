package talnolor

import kotlin.reflect.KMutableProperty0

/**
 * Bound reference to the `_showLongTermConst` property of a [LongTermConstState].
 */
val LongTermConstState.showLongTermConstProperty: KMutableProperty0<Boolean?>
    get() = this::_showLongTermConst
