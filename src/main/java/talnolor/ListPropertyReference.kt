/*
 * Mutable property reference whose get and set reach the items of a ListHolder receiver. A
 * receiver of another type fails its cast.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class ListPropertyReference(receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int) :
    MutablePropertyReference0Impl(receiver, owner, name, signature, flags) {

    override fun get(): Any? = (receiver as ListHolder).items

    @Suppress("UNCHECKED_CAST")
    override fun set(value: Any?) {
        (receiver as ListHolder).items = value as List<Any?>?
    }
}
