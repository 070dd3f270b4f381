package talnolor

import android.view.View
import androidx.core.view.isVisible
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.map.viewmodel.MapViewModelListener
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.maps.flyout.FlyoutContent
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/** A map screen that plans trips: its flyouts and its trip search button. */
interface PlannerHost {
    /** The flyout of a location selected on the map (the same one each time). */
    fun createSimplifiedFlyout(): FlyoutContent

    /** The flyout in which the user picks start and destination. */
    fun createRequestFlyout(): FlyoutContent

    fun onTripSearchPressed()

    /** The stack whose connection search shows the planner's searches. */
    fun getConnectionSearch(): ConnectionSearch
}

/** How a screen is set up by whoever opens it: its id, title, tag and whether it shows its header. */
@Serializable
open class ScreenConfiguration {
    var screenId: String? = null
    var title: String? = null
    var tag: String? = null
    var showHeader: Boolean = true
}

/**
 * A map planner's set-up: whether it opens in request mode, the request mode's index
 * ([selectedValue], -1 none), a start to select first (once) with or without keeping the zoom,
 * or where the map is to go, with [zoomToFit] once.
 */
@Serializable
class PlannerConfiguration() : ScreenConfiguration() {
    constructor(screenId: String?, title: String?, tag: String?) : this() {
        this.screenId = screenId
        this.title = title
        this.tag = tag
    }

    var requestMode: Boolean = false
    var selectedValue: Int? = null
    var keepZoom: Boolean = false
    var zoomToFit: Boolean = false

    @Transient
    var pendingStart: GeoPoint2? = null

    @Transient
    var zoomPosition: ZoomPositionBuilder? = null
}

/** What a map planner's flyout shows. */
sealed class FlyoutTarget {
    /** No flyout. */
    object CLOSED : FlyoutTarget()

    /** The request flyout, in which start and destination are picked on the map. */
    object Request : FlyoutTarget()
}

class MapState(val target: FlyoutTarget)

/** A map planner's view model events: while its request flyout shows, a location tapped on the map goes to the request; the map starting applies its set-up. */
class MapPlannerCallback(private val fragment: MapPlannerFragment) : MapViewModelListener.Callback {
    override fun onLocationPicked(location: GeoPoint2): Boolean {
        if (fragment.flyout?.content !is RequestFlyout) return false
        fragment.requestActions.pick(location)
        return true
    }

    override fun onMapStarted() = fragment.applyPlannerConfiguration()
}

/** The request flyout's close button: the request is dropped and the flyout closes. */
class FlyoutCloseListener(private val fragment: MapPlannerFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.resetRequestMode()
        fragment.mapViewModel.showFlyout(FlyoutTarget.CLOSED)
    }
}

/** Once the flyout [content] is shown, the map keeps clear of it (at its next layout). */
class FlyoutLayoutCallback(private val content: FlyoutContent, private val fragment: MapPlannerFragment) : Runnable {
    override fun run() = content.view.addOnLayoutChangeListener(MapPlannerFragment.FlyoutLayoutListener(content, fragment))
}

/** Shows the trip search button again, fading in. */
class TripSearchRevealRunnable(private val button: View) : Runnable {
    override fun run() {
        button.isVisible = true
        button.animate().alpha(1f)
    }
}
