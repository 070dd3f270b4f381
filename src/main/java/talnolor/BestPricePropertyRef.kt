/*
 * Gives a mutable property reference to the _bestPrice field of one bound PriceHolder, reading and
 * writing it through casts of the receiver.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class BestPricePropertyRef(priceHolder: PriceHolder) : MutablePropertyReference0Impl(
    priceHolder,
    PriceHolder::class.java,
    "_bestPrice",
    "get_bestPrice()Lde/talnolor/hci/model/HCITariffPrice;",
    0
) {
    override fun get(): Any? = (receiver as PriceHolder)._bestPrice

    override fun set(value: Any?) {
        (receiver as PriceHolder)._bestPrice = value as TariffPrice?
    }
}
