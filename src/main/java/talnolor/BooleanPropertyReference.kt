/*
 * A mutable property reference that reads and writes the flag of its receiver, which must be a
 * FlagHolder; set accepts a nullable Boolean.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class BooleanPropertyReference(
    receiver: Any,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int
) : MutablePropertyReference0Impl(receiver,
    owner, name, signature, flags) {
    override fun get(): Any? {
        return (receiver as FlagHolder).flag
    }

    override fun set(value: Any?) {
        (receiver as FlagHolder).flag = value as Boolean?
    }
}
