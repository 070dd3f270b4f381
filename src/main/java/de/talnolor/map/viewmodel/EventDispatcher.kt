package de.talnolor.map.viewmodel

import kotlinx.coroutines.flow.MutableSharedFlow

/** Hands an event of the map to the ones that collect a map view model's [MapViewModel.events]. */
object EventDispatcher {
    fun <T> dispatch(events: MutableSharedFlow<T>, event: T) {
        events.tryEmit(event)
    }
}
