package talnolor

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/** A screen whose content view may hold an overlay (R.id.overlay) shown while it refreshes. */
interface OverlayHost {
    val refreshLayout: SwipeRefreshLayout?
    val content: View
}
