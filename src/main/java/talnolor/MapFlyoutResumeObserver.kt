package talnolor

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import de.talnolor.maps.flyout.MapFlyout

/**
 * On resume, passes the flyout's location to the map view model and then
 * removes itself from the flyout's observers.
 */
class MapFlyoutResumeObserver(
    private val viewModelHolder: TalnolorViewFragment,
    private val flyout: MapFlyout,
    private val flyoutCallback: FlyoutCallbackData
) : LifecycleEventObserver {

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Every other lifecycle event is ignored.
        if (event == Lifecycle.Event.ON_RESUME) {
            // The flyout must implement LocationFlyoutProvider and its observable must be a
            // FlyoutObserverHolder, or these casts throw.
            viewModelHolder.mapViewModel().updateLocation(
                (flyout as LocationFlyoutProvider).location,
                flyoutCallback.mode,
                flyoutCallback.target
            )
            (flyout.observable as FlyoutObserverHolder).unregister(this)
        }
    }
}
