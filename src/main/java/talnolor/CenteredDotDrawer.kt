package talnolor

class CenteredDotDrawer(private val sizeDp: Float, private val color: Long) :
    Function1<DrawingScope, Unit> {
    override fun invoke(drawScope: DrawingScope) {
        val diameter = drawScope.toPx(sizeDp)
        // The stroke is centred on the radius, so its outer edge reaches half the shorter side.
        // For example, a 100px side with a 10px stroke gives radius 45.
        val radius = (drawScope.size().minDimension - diameter) / 2f

        val stroke = StrokeStyle(diameter)

        drawScope.drawCircle(color, radius, style = stroke)
    }
}
