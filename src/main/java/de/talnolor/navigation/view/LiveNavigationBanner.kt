/*
 * Hosts a Compose banner inside a frame layout and, while the view is attached, registers a
 * fragment-attach listener with the hosting activity's fragment manager. Attaching stores the
 * activity and listener, so detaching can remove exactly that listener and then clear both
 * references.
 */
package de.talnolor.navigation.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import de.talnolor.main.TalnolorApp
import de.talnolor.utils.ViewUtils
import talnolor.NavigationBannerAttachListener

class LiveNavigationBanner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs, 0) {

    init {
        // The compose view spans the full width, takes its content's height and is disposed when
        // the view detaches.
        val composeView = ComposeView(context)
        composeView.apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
            setContent {
                ComposeBannerContent(this)
            }
        }
        this.addView(composeView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    private var attachedActivity: TalnolorApp? = null
    private var fragmentAttachListener: NavigationBannerAttachListener? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Throws if the hosting activity is not a TalnolorApp. The attach listener is added while
        // the view is attached and removed when it is detached.
        val activity = ViewUtils.findActivity(this) as TalnolorApp
        val attachListener = NavigationBannerAttachListener(this, activity)
        activity.supportFragmentManager.addFragmentOnAttachListener(attachListener)
        // Kept so that detaching removes the listener from the same fragment manager it was added
        // to.
        attachedActivity = activity
        fragmentAttachListener = attachListener
    }

    override fun onDetachedFromWindow() {
        val listener = fragmentAttachListener
        if (listener != null) {
            // Skipped when no listener is stored, for example on a detach with no earlier attach.
            attachedActivity?.supportFragmentManager?.removeFragmentOnAttachListener(listener)
        }
        fragmentAttachListener = null
        attachedActivity = null
        super.onDetachedFromWindow()
    }
}
