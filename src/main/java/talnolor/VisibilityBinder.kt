/*
 * Switches between a refreshing state and normal content. While refreshing, only the progress bar
 * is shown. Otherwise the view and the button are shown and the progress bar is hidden.
 */
package talnolor

import android.view.View
import android.widget.Button
import android.widget.ProgressBar

import de.talnolor.utils.ViewUtils

class VisibilityBinder(
    private val progressBar: ProgressBar,
    private val view: View,
    private val button: Button,
) : Function1<Boolean, Unit> {
    override fun invoke(isRefreshing: Boolean) {
        ViewUtils.setVisible(progressBar, isRefreshing)
        ViewUtils.setVisible(view, !isRefreshing)
        ViewUtils.setVisible(button, !isRefreshing)
    }
}
