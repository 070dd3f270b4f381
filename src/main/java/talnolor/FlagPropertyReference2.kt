/*
 * A mutable property reference that reads and writes the flag of its receiver, which must be a
 * FlagHolder or the casts throw.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class FlagPropertyReference2(receiver: Any?, ownerClass: Class<*>, name: String, signature: String, pathFlags: Int) : MutablePropertyReference0Impl(receiver, ownerClass, name, signature, pathFlags) {
    override fun get(): Any? {
        return (receiver as FlagHolder).flag
    }

    override fun set(value: Any?) {
        (receiver as FlagHolder).flag = value as Boolean?
    }
}
