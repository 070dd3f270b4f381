/*
 * A bound, mutable property reference to a PriceHolder's _fromDate; set casts its argument to
 * String?, so any other non-null type throws ClassCastException.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class FromDatePropertyRef(receiver: PriceHolder) :
    MutablePropertyReference0Impl(receiver, PriceHolder::class.java, "_fromDate", "get_fromDate()Ljava/lang/String;", 0) {
    override fun get(): Any? {
        return (receiver as PriceHolder)._fromDate
    }

    override fun set(value: Any?) {
        (receiver as PriceHolder)._fromDate = value as String?
    }
}
