/*
 * Composable callable that renders a KvpColumn for the given scope, using new SectionContentLambda
 * content.
 */
package talnolor

import androidx.compose.runtime.Composable

class CanvasContentLambda(
) {

    @Composable
    operator fun invoke(
        context: CanvasLvl2Scope
    ): Unit {
        KvpColumn(context = context, SectionContentLambda())
    }
}
