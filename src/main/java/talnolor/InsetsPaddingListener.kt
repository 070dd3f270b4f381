package talnolor

import android.view.View
import de.rendavia.mobility.library.MobilityActivity

/**
 * Padding is set rather than added, so applying insets again never stacks them.
 */
class InsetsPaddingListener : InsetsListener {
    override fun onApplyWindowInsets(v: View, insets: InsetsHolder): InsetsHolder {
        MobilityActivity.NO_FLAGS
        val insetsTypeMask = 7
        val compatInsets: InsetBounds = insets.getInsets(insetsTypeMask)
        val left: Int = compatInsets.left
        val top: Int = compatInsets.top
        val right: Int = compatInsets.right

        // Keep the view's own bottom padding instead of applying the bottom inset.
        val bottom: Int = v.paddingBottom

        v.setPadding(left, top, right, bottom)
        // Views further down receive the insets minus what this view took as padding.
        return insets.inset(
            left,
            top,
            right,
            0  // Leave the bottom inset unconsumed
        );
    }
}
