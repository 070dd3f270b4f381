/*
 * Bound reflective reference to an owner's _retPeriod Int, whose get and set access the field
 * directly.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Bound reference to the `_retPeriod` property of a [RetPeriodOwner].
 */
class RetPeriodProperty(owner: RetPeriodOwner) : MutablePropertyReference0Impl(
    owner,
    RetPeriodOwner::class.java,
    "_retPeriod",
    "get_retPeriod()I",
    0
) {

    override fun get(): Any? = (receiver as RetPeriodOwner)._retPeriod

    /**
     * Accepts any Number and truncates with toInt, so 2.9 becomes 2. Null or a non-number throws.
     */
    override fun set(value: Any?) {
        (receiver as RetPeriodOwner)._retPeriod = (value as Number).toInt()
    }
}
