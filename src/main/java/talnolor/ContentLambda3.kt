/*
 * Wraps a composable so that invoking the wrapper draws that content inside a Box that is
 * Dimens.size wide and high.
 */
package talnolor

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class ContentLambda3(val content: @Composable () -> Unit) {
    @Composable
    operator fun invoke() {
        Box(
            modifier = Modifier.size(
                Dimens.size, Dimens.size
            )
        ) {
            content()
        }
    }
}
