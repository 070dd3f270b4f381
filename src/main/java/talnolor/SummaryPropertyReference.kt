/*
 * Defines a mutable property reference to the _summary field of the SummaryOwner it is bound to.
 * Get reads that field through the bound receiver, and set writes it the same way.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class SummaryPropertyReference(owner: SummaryOwner) : MutablePropertyReference0Impl(
    owner, SummaryOwner::class.java, "_summary", "get_summary()Ljava/util/List;", 0
) {
    override fun get(): Any? {
        return (receiver as SummaryOwner)._summary
    }

    @Suppress("UNCHECKED_CAST")
    override fun set(value: Any?) {
        (receiver as SummaryOwner)._summary = value as List<Nothing>
    }
}
