/*
 * Runs a pointer gesture block in this scope whose click handler marks the state Pressed at the
 * click's packed offset.
 */
package talnolor

suspend fun PointerScope.ContextMenuGestureCoroutine(
    state: ContextMenuGestureState,
) {
    ScopeRunner.runIn(this, PointerGestureBlock({ click ->
        state.offsetState.value = ContextMenuGestureState.Status.Pressed(click.packedOffset)
    }, null))
}
