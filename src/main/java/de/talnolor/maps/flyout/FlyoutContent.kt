package de.talnolor.maps.flyout

import android.view.View
import talnolor.LocationRequest2
import talnolor.Refreshable

/** A flyout's content that shows data which gets stale: the open flyout refreshes it now and then. */
abstract class FlyoutContent(context: LocationRequest2) : FlyoutProvider(context), Refreshable {
    /** The content's main button; null for none. */
    open val mainButtonView: View? get() = null

    /** Whether the map's events pass while it shows (GeoEventForwarder); a content that keeps them back says false. */
    open val isCancelable: Boolean get() = true

    /** The content's view: its head, else its actions. */
    val view: View get() = checkNotNull(headerView ?: footerView)
}
