/*
 * Resolves a label for an index through labelProvider.resolve(0, index) and ignores the
 * RouteContext argument.
 */
package talnolor

class IndexedLabelLambda(
    private val labelProvider: Alignment2.VerticalAlignment
) : (Int, RouteContext) -> String? {

    override fun invoke(
        index: Int,
        ctx: RouteContext
    ): String? {
        return labelProvider.resolve(0, index)
    }
}
