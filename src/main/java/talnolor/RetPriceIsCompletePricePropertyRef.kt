package talnolor

import kotlin.reflect.KMutableProperty0

// bound reference to the holder's _retPriceIsCompletePrice property
internal
/**
 * Writes through this reference change the holder's _retPriceIsCompletePrice directly.
 */
inline fun RetPriceHolder.retPriceIsCompletePricePropertyRef() : KMutableProperty0<Boolean> =
    this::_retPriceIsCompletePrice
