/*
 * A bound, mutable property reference to a SortableLine's _tixCheck; set casts its argument to
 * Boolean?, so any other non-null type throws ClassCastException.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class TixCheckPropertyRef(receiver: SortableLine) :
    MutablePropertyReference0Impl(receiver, SortableLine::class.java, "_tixCheck", "get_tixCheck()Z", 0) {
    override fun get(): Any? {
        return (receiver as SortableLine)._tixCheck
    }

    override fun set(value: Any?) {
        (receiver as SortableLine)._tixCheck = value as Boolean?
    }
}
