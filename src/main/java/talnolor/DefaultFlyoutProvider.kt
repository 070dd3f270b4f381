package talnolor

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import de.talnolor.maps.flyout.FlyoutProvider

/** What a map screen's flyout viewer is: the content provider it shows. */
typealias FlyoutViewer = FlyoutProvider

/** The flyout's content while no location is selected: nothing, so the flyout hides. */
class DefaultFlyoutProvider(context: LocationRequest2) : FlyoutProvider(context) {
    override val headerView: View? = null
    override val footerView: View? = null

    override fun createView(parent: ViewGroup): View? = null

    override fun getDetailFragment(): Fragment? = null
}
