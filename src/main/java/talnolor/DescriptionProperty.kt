package talnolor

import kotlin.reflect.KMutableProperty0

/**
 * Bound reference to the `_description` property of a [DescriptionState].
 */
val DescriptionState.descriptionProperty: KMutableProperty0<String?>
    get() = this::_description
