/*
 * Wraps a BfIosConfig's _bfIOSEnd string as a mutable property reference whose get and set cast
 * the held receiver back to BfIosConfig.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class BfIosEndProperty(receiver: BfIosConfig) : MutablePropertyReference0Impl(receiver, BfIosConfig::class.java, "_bfIOSEnd", "get_bfIOSEnd()Ljava/lang/String;", 0) {
    override fun get() = (receiver as BfIosConfig)._bfIOSEnd
    override fun set(value: Any?) {
        (receiver as BfIosConfig)._bfIOSEnd = value as String?
    }
}
