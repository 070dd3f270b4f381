/*
 * Acts as a bound mutable property reference to a DirLocOwner's nullable Int field _dirLocX. get
 * and set cast the receiver, and set throws for a non-Int value.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class DirLocXProperty(owner: DirLocOwner?) :
    MutablePropertyReference0Impl(
        owner,
        DirLocOwner::class.java,
        "_dirLocX",
        "get_dirLocX()Ljava/lang/Integer;",
        0
    ) {
    override fun get(): Any? {
        return (receiver as DirLocOwner)._dirLocX
    }

    override fun set(value: Any?) {
        (receiver as DirLocOwner)._dirLocX = value as Int?
    }
}
