/*
 * Composes the level-two canvas content by placing CanvasLevel2Lambda inside a KvpColumn.
 */
package talnolor

import androidx.compose.runtime.Composable

@Composable
public fun CanvasScope.CanvasLevel2Content() {
    KvpColumn {
        CanvasLevel2Lambda()
    }
}
