/*
 * Shows or hides a list and its header together and toggles accessibility for the screen's
 * background views to match. It then calls ViewUtils to expand or collapse the list.
 */
package talnolor

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import de.talnolor.utils.ViewUtils

class CollapsibleListController(
    private val recyclerView: RecyclerView,
    private val headerView: View,
    private val controller: ContentScreen
) {
    fun setExpanded(expanded: Boolean) {
        ViewUtils.setVisible(recyclerView, expanded)
        ViewUtils.setVisible(headerView, expanded)

        val backgroundViews = controller.backgroundViews
        // When backgroundViews is null, only the list and the header change.
        if (backgroundViews != null) {
            for (view in backgroundViews) {
                // Background views and their descendants are hidden from accessibility while the
                // list is shown; AUTO restores automatic handling.
                view.importantForAccessibility = if (expanded) View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS else View.IMPORTANT_FOR_ACCESSIBILITY_AUTO
            }
        }

        // This call runs after the visibility change above.
        if (expanded) {
            ViewUtils.expand(recyclerView, true)
        } else {
            ViewUtils.collapse(recyclerView, true)
        }
    }
}
