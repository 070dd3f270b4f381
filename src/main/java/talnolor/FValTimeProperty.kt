/*
 * Mutable property reference bound to an FValTimeOwner, reading and writing its _fValTime string
 * and casting assigned values to String?.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class FValTimeProperty(owner: FValTimeOwner) : MutablePropertyReference0Impl(
    owner,
    FValTimeOwner::class.java,
    "_fValTime",
    "get_fValTime()Ljava/lang/String;",
    0
) {
    override fun get(): Any? = (receiver as FValTimeOwner)._fValTime

    override fun set(value: Any?) {
        (receiver as FValTimeOwner)._fValTime = value as String?
    }
}
