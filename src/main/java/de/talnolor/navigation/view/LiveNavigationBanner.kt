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
        val composeView = ComposeView(context)
        composeView.apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
            setContent {
                // The ComposeView fills the width and wraps its height.
                ComposeBannerContent(this)
            }
        }
        this.addView(composeView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Throws if the hosting activity is not a TalnolorApp. A new attach listener is added each
        // time the view is attached.
        val activity = ViewUtils.findActivity(this) as TalnolorApp
        val attachListener = NavigationBannerAttachListener(this, activity)
        activity.supportFragmentManager.addFragmentOnAttachListener(attachListener)
    }
}
