/*
 * Shows a loading indicator of size 54, centered horizontally in the enclosing column through the
 * Box's alignment modifier.
 */
package talnolor

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
internal fun ColumnScope.LayoutWrapperContent() {
    Box(
        modifier = Modifier.align(Alignment.CenterHorizontally)
    ) {
        LoadingIndicator(size = 54)
    }
}
