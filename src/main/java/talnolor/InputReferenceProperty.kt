package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Binds to the _input property of the given JourneyStructGraphPos.
 */
class InputReferenceProperty(structGraph: JourneyStructGraphPos) :
    MutablePropertyReference0Impl(
        structGraph,
        JourneyStructGraphPos::class.java,
        "_input",
        "get_input()Lde/talnolor/hci/model/HCIStructGraphInputReference;",
        0,
    ) {
    override fun get(): Any? {
        return (receiver as JourneyStructGraphPos)._input
    }

    override fun set(value: Any?) {
        (receiver as JourneyStructGraphPos)._input = value as HCIStructGraphInputReference?
    }
}
