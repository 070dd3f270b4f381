/*
 * Mutable property reference to an IcoXHolder's _icoX. Reads and writes go straight to the
 * receiver, and a non-Int value fails its cast.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class IcoXPropertyReference(holder: IcoXHolder) :
    MutablePropertyReference0Impl(holder, IcoXHolder::class.java, "_icoX", "get_icoX()Ljava/lang/Integer;", 0) {

    override fun get(): Any? = (receiver as IcoXHolder)._icoX

    override fun set(value: Any?) {
        (receiver as IcoXHolder)._icoX = value as Int?
    }
}
