package de.talnolor.maps.flyout

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import de.talnolor.maps.data.MapData
import kotlinx.coroutines.sync.Mutex
import talnolor.LocationRequest2
import talnolor.LocationType

/**
 * The content of a map screen's flyout: a header, a footer (the actions) and, for an expandable
 * flyout, a body and a detail screen. The map screen shows it and tells it when it shows or hides.
 */
abstract class FlyoutProvider(val context: LocationRequest2) {

    /** What the flyout is about. */
    open val locationType: LocationType? = null

    abstract val headerView: View?

    abstract val footerView: View?

    open val isExpandable: Boolean get() = true

    /** Held while the flyout loads what it shows, so that one load runs at a time. */
    protected val lock = Mutex()

    /** The map's data, holding its configuration. */
    protected val mapConfigHolder: MapData by lazy { MapData.load(context) }

    open fun onVisibilityChanged(visible: Boolean, animate: Boolean) {}

    /** The body of an expanded flyout; null for none. */
    abstract fun createView(parent: ViewGroup): View?

    /** The screen that the flyout's details open in; null for none. */
    abstract fun getDetailFragment(): Fragment?
}
