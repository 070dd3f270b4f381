package talnolor

/** One element that FirstNonNullOperation.ROUTE_APPLY appends to an [Accumulator]. */
interface AccumulatorElement

/** Collects elements; append returns the accumulator with the element added. */
interface Accumulator {
    fun append(element: AccumulatorElement): Accumulator
}
