/*
 * Mutable property reference bound to one ChannelConfig that reads and writes its
 * _rmvDistributionChannel; set throws ClassCastException for any non-String value other than null.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class DistributionChannelRef(p0: ChannelConfig) : MutablePropertyReference0Impl(
    p0,
    ChannelConfig::class.java,
    "_rmvDistributionChannel",
    "get_rmvDistributionChannel()Ljava/lang/String;",
    0,
) {
    override fun get(): Any? {
        return (this.receiver as ChannelConfig)._rmvDistributionChannel
    }

    override fun set(value: Any?) {
        (this.receiver as ChannelConfig)._rmvDistributionChannel = value as String?
    }
}
