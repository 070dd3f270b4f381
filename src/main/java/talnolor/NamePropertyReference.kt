/*
 * Bound property reference to a NameHolder's _name that reads and writes the field directly on its
 * receiver.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class NamePropertyReference(t: NameHolder) : MutablePropertyReference0Impl(
    t, NameHolder::class.java, "_name", "get_name()Ljava/lang/String;", 0
) {
    override fun get(): Any? = (receiver as NameHolder)._name

    override fun set(value: Any?) {
        (receiver as NameHolder)._name = value as String
    }
}
