package talnolor

import android.view.View
import de.talnolor.app.MainConfig
import de.talnolor.maps.component.MapComponent
import de.talnolor.ui.view.LocationView

/** A map screen with a location flyout that may offer a quick walk to the location (QuickWalkLocationCallback). */
interface QuickWalkOwner {
    /** The marker of the user's position. */
    val target: MapComponent.PositionMarker?

    /** The flyout's head, which shows the distance. */
    val locationView: LocationView?

    val config: MainConfig

    /** What holds the quick walk button (the flyout's actions). */
    val quickWalkView: View

    /** Sets up the button [id] ([text] on it, when given) and shows it if [show]; true when it is shown. */
    fun updateQuickWalk(id: Int, text: CharSequence?, show: Boolean, animate: Boolean): Boolean
}
