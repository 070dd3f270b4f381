/*
 * Composable function object that renders its content with the given container color provided.
 */
package talnolor

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

private class ContentWrapperLambda(
    val containerColor: Color,
    val content: @Composable () -> Unit
) : @Composable () -> Unit{
    @Composable
    override fun invoke() {
        ProvideContainerColor(containerColor, content)
    }

}
