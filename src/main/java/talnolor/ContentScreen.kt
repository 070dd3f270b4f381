package talnolor

import android.view.View

/** A screen whose content lies over background views. */
interface ContentScreen {
    /** The views behind the content, or null when there are none. */
    val backgroundViews: List<View>?
}
