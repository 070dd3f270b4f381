package talnolor

/**
 * Returns the number right-aligned to [width], followed by ">" and [ys], if [owner] marks it, else [absent].
 */
class PaddedLabelFunction(
    private val owner: LineFormatter,
    private val offset: Int,
    private val width: Int,
    private val ys: String,
    private val absent: String,
) : (Int) -> String {

    override fun invoke(value: Int): String {
        var label = absent
        if (owner.isMarked(owner.markers, value, offset)) {
            // For example, value 7 with width 3 gives "  7>" followed by ys; longer numbers are
            // not cut.
            label = value.toString().padStart(width, ' ') + ">" + ys
        }
        return label
    }
}
