/*
 * Click handler that records a plan-trip tracking event. It then opens the connection request
 * screen with its header shown, prefilled with a position from LocationUtils and the job's
 * location and date-time.
 */
package talnolor

import de.talnolor.tracking.Webbug
import de.talnolor.utils.LocationUtils

class PlanTripAction(private val fragment: EventFragment) : Function0<Unit> {
    override fun invoke() {
        Webbug.trackEvent("events-plantrip-pressed")
        // Requires the fragment's view model value to be an EventViewModel; a null job leaves
        // location and date-time null.
        val job = (fragment.viewModel.value as EventViewModel).job
        val requestParams = TalnolorRequestParams(
            LocationUtils.createCurrentPosition(fragment.requireContext()),
            job?.location,
            job?.dateTime,
            false
        )
        val builder = ConnectionRequestScreen.Builder(ScreenConfiguration().apply {
            
            this.showHeader = true
        })
        builder.requestParams = requestParams
        builder.start(LifecycleScopes.provideTalnolorViewNavigation(fragment))
    }
}
