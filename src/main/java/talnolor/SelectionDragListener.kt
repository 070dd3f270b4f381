/*
 * Drag handler that moves a collapsed cursor. onStart anchors at the visible start offset. onDrag
 * moves the cursor by the accumulated delta and reports a new collapsed range only when the text
 * position changes. onStop and onClear reset the mode and the cursor.
 */
package talnolor

import androidx.compose.ui.geometry.Offset

public class SelectionDragListener(public val state: SelectionState) : DragGestureListener {
    public override fun onStart(downPosition: Offset) {
        val offset = state.visibleOffset(isStart = true)
        val startEdge = Offset(x = offset.x, y = offset.y - 1.0f)
        // Without a text layout, onStart stops here and leaves the anchor, drag offset and mode
        // unchanged.
        val layout = state.connectionState?.textLayout() ?: return
        state.anchor = layout.toTextOffset(startEdge)
        state.cursorState.value = state.anchor
        state.dragOffset = Offset(0L)
        state.modeState.value = SelectionMode.Cursor
        state.update(animated = false)
    }

    public override fun onDrag(delta: Offset) {
        // The delta accumulates even when no layout is available.
        state.dragOffset += delta
        val layout = state.connectionState?.textLayout() ?: return
        val cursor = state.anchor + state.dragOffset
        state.cursorState.value = cursor
        // Throws if currentOffset() returns null.
        val index = state.offsetMapping.map(layout.toTextPosition(state.currentOffset()!!.packedValue, includeBounds = true))
        val range = TextRange(index, index)
        // Cursor still at the same text position
        if (TextRangeUtils.isSame(range, state.currentSelection().range)) {
            return
        }
        // Cancels the drag job when isReady is true or null, and keeps it only when isReady is
        // false.
        if (state.connectionState?.isReady?.value != false) {
            state.dragJob?.cancel()
        }

        state.onSelectionChanged(
            SelectionState.withRange(state.currentSelection().handles, range)
        )
    }

    public override fun onStop() {
        state.modeState.value = null
        state.cursorState.value = null
    }

    public override fun onDown() {
    }

    public override fun onCancel() {
    }

    public override fun onClear() {
        state.modeState.value = null
        state.cursorState.value = null
    }
}
