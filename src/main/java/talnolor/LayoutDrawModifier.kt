/*
 * Builds an outline from the scope's size and layout direction, pairs it with the style variant
 * and registers it as the content-drawing block.
 */
package talnolor

class LayoutDrawModifier(
        val layout: OutlineShape,
        val measurer: OutlineStyle.Variant,
    ) : (DrawCacheScope) -> Any? {
    override fun invoke(scope: DrawCacheScope): Any? {
        val rootMeasure = layout.createOutline(scope.params.size, scope.params.layoutDirection, scope)
        val layout = OutlineDrawBlock(rootMeasure, measurer)
        return scope.drawWithContent(ContentDrawBlock(layout))
    }
}
