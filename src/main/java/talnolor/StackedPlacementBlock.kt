/*
 * Lays out two groups of items side by side on one row.
 */
package talnolor

internal class StackedPlacementBlock(
    private val placeables: ArrayList<LayoutItem>,
    private val spacing: Int,
    private val trailingPlaceables: ArrayList<LayoutItem>,
) : (LayoutItem.Scope) -> Unit {

    override fun invoke(scope: LayoutItem.Scope) {
        placeables.forEach {
            scope.place(it, 0, 0)
        }
        // Widths 40 and 60 with spacing 8 put trailing items at x 68; an empty first list gives x
        // equal to spacing.
        val maxX = (placeables.map { it.width }.maxOrNull() ?: 0) + spacing
        trailingPlaceables.forEach {
            scope.place(it, maxX, 0)
        }
    }
}
