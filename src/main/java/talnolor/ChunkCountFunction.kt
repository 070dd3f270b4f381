/*
 * Tightens a running Bounds pair with one more upper limit: the count of required slots for the
 * section plus total floor-divided by divisor. The lower end is never changed.
 */
package talnolor

class ChunkCountFunction(
    val validator: BoundsValidator,
    val section: SlotLayout.Section,
    val mapping: Map<*, *>,
    val requirements: SlotRequirements,
    val total: Int,
    val divisor: Int
) : TwoArgFunction {
    override fun invoke(input: Any?, previous: Any?): Any? {
        var bounds = previous as BoundsValidator.Bounds?
        val requiredSlots = this.requirements.slots
        val totalCount = BoundsValidator.countRequiredSlots(this.section, this.mapping, requiredSlots)
        // floorDiv rounds toward negative infinity, so total -7 with divisor 2 adds -4, not -3.
        val needed = totalCount + this.total.floorDiv(this.divisor)
        if (bounds != null) {
            if (needed < bounds.max) {
                bounds = BoundsValidator.Bounds(bounds.min, needed)
            }
        } else {
            // With no earlier bound, the lower end is left open at Int.MIN_VALUE.
            bounds = BoundsValidator.Bounds(Int.MIN_VALUE, needed)
        }
        return bounds
    }
}
