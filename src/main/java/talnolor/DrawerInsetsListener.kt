package talnolor

import android.view.View
import androidx.core.view.WindowInsetsCompat

/**
 * Insets of the drawer wrapper: the top padding view takes the status bar's height, and the
 * bottom bar goes below the banner, or below the content where there is no banner.
 */
class DrawerInsetsListener(
    private val paddingTop: View,
    private val contentContainer: View,
    private val bannerContainer: View?,
) : InsetsListener {
    override fun onApplyWindowInsets(v: View, insets: InsetsHolder): InsetsHolder {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        paddingTop.layoutParams = paddingTop.layoutParams.apply { height = bars.top }
        val bottom = bannerContainer ?: contentContainer
        bottom.setPadding(bottom.paddingLeft, bottom.paddingTop, bottom.paddingRight, bars.bottom)
        return insets
    }
}
