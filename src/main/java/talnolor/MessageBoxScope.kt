package talnolor

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Scope of a column of message boxes, in which MessageBoxGroup adds its boxes. */
interface MessageBoxScope

/** Lays out message boxes one below the other. */
@Composable
fun MessageBoxColumn(modifier: Modifier = Modifier, content: @Composable MessageBoxScope.() -> Unit) {
    Column(modifier) {
        ColumnMessageBoxScope.content()
    }
}

private object ColumnMessageBoxScope : MessageBoxScope
