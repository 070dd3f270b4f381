/*
 * Exposes the input of a JourneyStructGraphPos as a mutable property reference, reading and
 * writing it directly on the bound receiver.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Binds to the input property of the given JourneyStructGraphPos.
 */
class InputReferenceProperty(structGraph: JourneyStructGraphPos) :
    MutablePropertyReference0Impl(
        structGraph,
        JourneyStructGraphPos::class.java,
        "input",
        "getInput()Lde/talnolor/hci/model/HCIStructGraphInputReference;",
        0,
    ) {
    override fun get(): Any? {
        return (receiver as JourneyStructGraphPos).input
    }

    /**
     * The value is cast, so an object of another type throws ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as JourneyStructGraphPos).input = value as StructGraphInputReference?
    }
}
