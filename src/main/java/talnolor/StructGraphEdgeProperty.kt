/*
 * Acts as a bound mutable property reference to a StructGraphOwner's nullable List field
 * _structGraphEdgeX. get and set cast the receiver, and set throws for a non-List value.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class StructGraphEdgeProperty(owner: StructGraphOwner?) : MutablePropertyReference0Impl(
    owner, StructGraphOwner::class.java, "_structGraphEdgeX", "get_structGraphEdgeX()Ljava/util/List;", 0
) {

    override fun set(value: Any?) {
        (receiver as StructGraphOwner)._structGraphEdgeX = value as List<Nothing>?
    }

    override fun get(): Any? {
        return (receiver as StructGraphOwner)._structGraphEdgeX
    }
}
