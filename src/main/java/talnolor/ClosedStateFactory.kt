package talnolor

/**
 * Each invocation builds a fresh drawer state that always starts closed.
 */
internal class ClosedStateFactory(
    private val onStateChanged: (SheetValue) -> Boolean
)  : () -> DrawerStateHolder {
    override fun  invoke() = DrawerStateHolder(
        initialValue = SheetValue.Closed, onStateChanged = onStateChanged
    )
}
