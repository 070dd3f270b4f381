package talnolor

import android.view.View
import android.view.ViewParent
import androidx.compose.ui.platform.AbstractComposeView

/**
 * Disposes the composition when the view is detached from its window, unless one of its
 * ancestor views carries a true keep-composition tag.
 */
class ComposeViewDetachListener(val composeView: AbstractComposeView) :
    View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(v: View) {
        // Do nothing
    }

    /**
     * Walks every ancestor. A missing or non-Boolean tag counts as false, and one true tag
     * anywhere keeps the composition; otherwise c() is called.
     */
    override fun onViewDetachedFromWindow(v: View) {
        val shallDeleteComposition =
            !generateSequence<ViewParent>(composeView.parent) { it.parent }.any { parent ->
                parent is View && (parent.getTag(ViewTagIds.keepComposition) as? Boolean ?: false)
            }
        if (shallDeleteComposition) {
            composeView.c()
        }
    }
}
