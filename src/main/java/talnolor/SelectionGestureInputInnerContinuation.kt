/*
 * Waits for a gesture's first down and routes it: precise pointers with a bit of mask 0x21 set and
 * no consumed changes start mouse selection, imprecise pointers start touch selection, others are
 * ignored.
 */
package talnolor

class SelectionGestureInputInnerContinuation(
    private val mouseSelectionHandler: MouseSelectionHandler,
    private val clickCounter: ClickCounter,
    private val touchSelectionHandler: TouchSelectionHandler,
) {
    suspend fun AwaitPointerScope.run() {
        val down = awaitDown()
        if (down.isPrecisePointer() && (down.buttons and 0x21) != 0 &&
            down.changes.all { !it.isConsumed() }
        ) {
            mouseSelection(mouseSelectionHandler, clickCounter, down)
        } else if (!down.isPrecisePointer()) {
            touchSelection(touchSelectionHandler, down)
        }
    }
}
