package de.talnolor.utils.material

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R

object SwipeRefreshLayoutUtils {
    /** The app's colours for the refresh indicator of [layout]. */
    @JvmStatic
    fun setSwipeRefreshColors(layout: SwipeRefreshLayout) {
        layout.setColorSchemeResources(R.color.haf_refresh_indicator)
    }
}
