/*
 * Handles the back key only while the state is Selection and the event type matches 1. In that
 * case it navigates back and returns true; otherwise it returns false.
 */
package talnolor

class BackKeyListener(
    private val state: SelectionModeState,
    private val navigator: Navigator,
) : (KeyEventWrapper) -> Boolean {

    override fun invoke(wrapper: KeyEventWrapper): Boolean {
        val event = wrapper.event
        return if (state.currentState() == ConnectionStateValue.Selection
            && event.keyCode == android.view.KeyEvent.KEYCODE_BACK
            && KeyEventTypes.matches(KeyEventHelper.type(event), 1)
        ) {
            navigator.goBack(null)
            true
        } else {
            false
        }
    }
}
