/*
 * Applies one visibility flag to the host: it sets the refresh indicator and shows or hides the
 * overlay view. Either step is skipped when that view is absent.
 */
package talnolor

import android.view.View

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import de.talnolor.android.R
import de.talnolor.utils.ViewUtils

class OverlayVisibilityRunnable(
    private val host: OverlayHost,
    private val visible: Boolean
) : Runnable {
    override fun run() {
        host.refreshLayout?.isRefreshing = visible
        val overlay = host.content.findViewById<View>(R.id.overlay)
        overlay?.let { ViewUtils.setVisible(it, visible) }
    }
}
