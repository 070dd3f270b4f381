package talnolor

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import de.talnolor.utils.ViewUtils

class CollapsibleListController(
    private val recyclerView: RecyclerView,
    private val headerView: View,
    private val controller: ContentScreen
) {
    fun setExpanded(z: Boolean) {
        ViewUtils.setVisible(recyclerView, z)
        ViewUtils.setVisible(headerView, z)

        val adapter = controller.backgroundViews
        if (adapter != null) {
            for (view in adapter) {
                // 4 hides background views and their descendants from accessibility while the list
                // is shown; 0 restores automatic handling.
                view.importantForAccessibility = if (z) 4 else 0
            }
        }

        // Visibility is set before the animated expand or collapse starts.
        if (z) {
            ViewUtils.expand(recyclerView, true)
        } else {
            ViewUtils.collapse(recyclerView, true)
        }
    }
}
