package talnolor

import androidx.lifecycle.Observer
import de.talnolor.map.viewmodel.EventDispatcher
import de.talnolor.maps.events.GeoEvent
import de.talnolor.maps.flyout.Flyout

class GeoEventForwarder(owner: MapScreen) :
    Observer<GeoEvent> {
    val owner: MapScreen

    /**
     * Forwards [GeoEvent]s to the [EventDispatcher] of the [owner]'s map view model, unless the [owner]'s flyout
     * is open and shows content that is not cancelable.
     */
    override fun onChanged(event: GeoEvent) {
        // Events pass when there is no flyout, it is closed, or its content is null or cancelable;
        // only non-cancelable content blocks them.
        val flyout = owner.flyout
        if (flyout == null || flyout
                .state == Flyout.State.CLOSED || flyout.content?.isCancelable != false
        ) {
            EventDispatcher.dispatch(owner.mapViewModel.events, event)
        }
    }

    init {
        this.owner = owner
    }
}
