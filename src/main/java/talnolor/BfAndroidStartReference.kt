/*
 * Exposes StartConfiguration's _bfAndroidStart as a mutable property reference bound to one
 * config; get reads the receiver's field and set writes it, casting the value to String?.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class BfAndroidStartReference(config: StartConfiguration) : MutablePropertyReference0Impl(
    config,
    StartConfiguration::class.java,
    "_bfAndroidStart",
    "get_bfAndroidStart()Ljava/lang/String;",
    0
) {
    override
    fun get(): Any? {
        return (receiver as StartConfiguration)._bfAndroidStart
    }

    override
    fun set(value: Any?) {
        (receiver as StartConfiguration)._bfAndroidStart = value as String?
    }
}
