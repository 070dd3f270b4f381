/*
 * Gives a mutable property reference to the _rmvSortKey field of one bound SortableLine, reading
 * and writing it through casts of the receiver.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class RmvSortKeyPropertyRef(sortableLine: SortableLine) : MutablePropertyReference0Impl(
    sortableLine,
    SortableLine::class.java,
    "_rmvSortKey",
    "get_rmvSortKey()Ljava/lang/Integer;",
    0
) {
    override fun get(): Any? = (receiver as SortableLine)._rmvSortKey

    override fun set(value: Any?) {
        (receiver as SortableLine)._rmvSortKey = value as Int?
    }
}
