/*
 * Mutable property reference bound to one holder; get and set read and write its _rmvTicketData
 * field directly, casting written values to a nullable HCIRmvTicketData.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class RmvTicketDataReference(receiver: RmvTicketDataHolder) : MutablePropertyReference0Impl(
    receiver,
    RmvTicketDataHolder::class.java,
    "_rmvTicketData",
    "get_rmvTicketData()Lde/talnolor/hci/model/HCIRmvTicketData;",
    0,
) {
    override fun get(): Any? = (this.receiver as RmvTicketDataHolder)._rmvTicketData

    override fun set(value: Any?) {
        (this.receiver as RmvTicketDataHolder)._rmvTicketData = value as HCIRmvTicketData?
    }
}
