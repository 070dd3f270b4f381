/*
 * Handles selection input one pointer gesture at a time, keeping a single ClickCounter across
 * gestures so consecutive clicks can be counted; each gesture goes to
 * SelectionGestureInputInnerContinuation.
 */
package talnolor

class SelectionGestureInputContinuation(
    private val mouseSelectionHandler: MouseSelectionHandler,
    private val touchSelectionHandler: TouchSelectionHandler,
) {
    suspend fun PointerInputScope.run() {
        val clickCounter = ClickCounter(viewConfiguration)
        val gesture = SelectionGestureInputInnerContinuation(
            mouseSelectionHandler,
            clickCounter,
            touchSelectionHandler,
        )
        awaitEachGesture {
            with(gesture) { run() }
        }
    }
}
