package talnolor

import kotlinx.coroutines.flow.StateFlow

/** A screen's view model that tells whether it is active; SwitchFunction1 lets a refresh count only while it is. */
interface StatusViewModel {
    val active: StateFlow<Boolean>
}
