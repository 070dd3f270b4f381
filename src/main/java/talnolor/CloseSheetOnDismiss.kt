/*
 * Dismiss handler that closes the bottom sheet in the given scope. It does nothing when dismissing
 * is off or when the sheet state rejects Closed.
 */
package talnolor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Closes the sheet when dismissing is enabled and the sheet state accepts [SheetValue.Closed]. */
class CloseSheetOnDismiss(
    private val shouldDismiss: Boolean,
    private val controller: DrawerStateHolder,
    private val bottomSheetScope: CoroutineScope,
) : () -> Unit {
    override fun invoke() {
        if (!shouldDismiss) return
        if (controller.anchoredState.confirmValueChange(SheetValue.Closed)) {
            bottomSheetScope.launch {
                with(controller.anchoredState) {
                    // A sheet with a partially expanded state is hidden and then asked to dismiss.
                    // Any other sheet is set to Closed only if Closed is confirmed once more.
                    when {
                        hasPartiallyExpandedState -> {
                            awaitHide()
                            requestDismiss()
                        }

                        confirmValueChange(SheetValue.Closed) -> setValue(SheetValue.Closed)
                    }
                }
            }
        }
    }
}
