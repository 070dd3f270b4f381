/*
 * Places measured items left to right in one row at y = 0.
 */
package talnolor

class ItemLayoutAction(val spacing: Int, val items: List<MeasuredItem>) :
    (MeasuredItem.Placer) -> Unit {

    override fun invoke(layout: MeasuredItem.Placer) {
        var x = 0
        for (placeable in items) {
            MeasuredItem.Placer.place(layout, placeable, x, 0) // Placed at y = 0
            // With widths 10 and 20 and spacing 4, the items land at x 0 and 14.
            x += placeable.width + spacing
        }
    }
}
