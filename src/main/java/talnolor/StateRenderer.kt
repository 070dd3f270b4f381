package talnolor

/** What a screen shows at one moment. */
interface ViewState

/** Shows a [ViewState] on its screen. */
fun interface StateRenderer {
    fun render(state: ViewState)
}
