/*
 * Exposes the _tValTime string field of a TValTimeHolder as a mutable property reference.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class TValTimePropertyReference(receiver: TValTimeHolder) : MutablePropertyReference0Impl(
    receiver, TValTimeHolder::class.java, "_tValTime", "get_tValTime()Ljava/lang/String;", 0
) {
    override fun get(): Any? = (receiver as TValTimeHolder)._tValTime
    /**
     * Null is allowed, and non-string values fail the cast.
     */
    override fun set(value: Any?) { (receiver as TValTimeHolder)._tValTime = value as String? }
}
