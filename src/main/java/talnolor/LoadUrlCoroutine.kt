/*
 * Loads the view's drawable through its load runner, cancelling any earlier load, sets it only if
 * the scope is still active, then clears loading.
 */
package talnolor

import de.talnolor.ui.view.OnlineImageView
import kotlinx.coroutines.ensureActive

class LoadUrlCoroutine(val view: OnlineImageView) {

    suspend fun run(scope: CoroutineScope2) {
        val drawable = view.loadRunner.cancelPreviousThenRun {
            LoadDrawableCoroutine(view).run()
        }
        if (drawable != null) {
            scope.ensureActive()
            view.setImageDrawable(drawable)
        }

        view.loading = false
    }
}
