package talnolor

class ProgressCanvasDrawer(
    @JvmField val icon: Icon,
    @JvmField val progressState: ProgressIndicator.State
) : (DrawingScope) -> Unit {
    // Shifts the icon horizontally by the current progress before drawing it.
    override fun invoke(scope: DrawingScope) {
        val aspectRatio = icon.intrinsicSize().width / icon.intrinsicSize().height
        val iconWidth = scope.size().height * aspectRatio
        val progress = (progressState.progress.value as Number).toFloat()
        // E.g. width 300, icon width 100, progress 0.5 gives offset 100; progress 1 puts the icon
        // at the right edge.
        val offset = (scope.size().width - iconWidth) * progress
        scope.drawContext().transform.translate(offset, 0.0f)
        try {
            Icon.draw(icon, scope, SizeBuilder.of(iconWidth, scope.size().height), 0.0f, 6)
        } finally {
            scope.drawContext().transform.translate(-offset, -0.0f)
        }
    }
}
