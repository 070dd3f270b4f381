/*
 * Property reference that reads and writes the owner's _bfAndroidEnd by delegation.
 */
package talnolor

import kotlin.reflect.KMutableProperty0

class AndroidEndPropertyRef(owner: BfSettings) : KMutableProperty0<String?> by owner::_bfAndroidEnd
