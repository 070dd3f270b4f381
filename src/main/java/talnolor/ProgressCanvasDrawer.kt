package talnolor

class ProgressCanvasDrawer(
    @JvmField val icon: Icon,
    @JvmField val progressState: ProgressIndicator.State
) : (DrawingScope) -> Unit {
    // Shifts the icon horizontally by the current progress before drawing it.
    override fun invoke(scope: DrawingScope) {
        val aspectRatio = PackedSize.width(icon.intrinsicSize()) / PackedSize.height(icon.intrinsicSize())
        val iconWidth = PackedSize.height(scope.size()) * aspectRatio
        val progress = (progressState.progress.value as Number).toFloat()
        // E.g. width 300, icon width 100, progress 0.5 gives offset 100; progress 1 puts the icon
        // at the right edge.
        val offset = (PackedSize.width(scope.size()) - iconWidth) * progress
        scope.drawContext().transform.translate(offset, 0.0f)
        try {
            Icon.draw(icon, scope, SizeBuilder.of(iconWidth, PackedSize.height(scope.size())), 0.0f, 6)
        } finally {
            scope.drawContext().transform.translate(-offset, -0.0f)
        }
    }
}
