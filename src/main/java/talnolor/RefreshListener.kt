/*
 * A swipe-to-refresh handler whose type code picks the screen kind: 0 refreshes a list fragment's
 * view model, and any other code reloads a fragment's loader.
 */
package talnolor

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class RefreshListener(
    val screen: ScreenFragment,
    val type: Int,
) : SwipeRefreshLayout.OnRefreshListener {

    override fun onRefresh() {
        when (type) {
            0 -> {
                val fragment = screen as SwipeListFragment
                fragment.viewModel.refresh(fragment.requireContext())
                // The spinner is cleared right after the refresh call returns; the other branch
                // does not reset it here.
                fragment.swipeRefreshLayout?.isRefreshing = false
            }
            else -> {
                val fragment = screen as ReloadableFragment
                fragment.loader.reload(fragment.requireContext())
            }
        }
    }
}
