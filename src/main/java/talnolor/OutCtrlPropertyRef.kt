package talnolor

import kotlin.reflect.KMutableProperty0

// bound reference to the holder's _outCtrl property
internal
/**
 * Writes through this reference change the holder's _outCtrl directly.
 */
inline fun OutCtrlHolder.outCtrlPropertyRef() : KMutableProperty0<String?> =
    this::_outCtrl
