/*
 * Runs a check-in for the selected station and records its progress in the view model's state
 * store under the key "checkInState". With no station selected, it emits stationMissing, shows an
 * error and stops. Otherwise it saves Initializing, asks the use case to check in with a consent
 * requirement, then saves Idle, Rejected or Started according to the result.
 */
package talnolor

import de.rendavia.mobility.xixo.ui.R

/** Encapsulates the side effects that happen when the user slides to check in. */
class OnCheckInSlideAction(
    private val viewModel: DashboardViewModel
) {
    suspend operator fun invoke() {
        val stateHolder = viewModel.stateStore
        val station = viewModel.selectedStation.value
        if (station == null) {
            viewModel.stationMissing.emit(Unit)
            viewModel.errorMessage.value = Event(Message(
                titleId = R.string.eos_mob_xixo__dashboard_no_station_error
            ))
            return
        }

        // This is saved before the suspending checkIn call, so the store reads Initializing while
        // that call runs.
        stateHolder.save<DashboardViewModel.CheckInState>(DashboardViewModel.CheckInState.Initializing, "checkInState")

        val consentGiven = viewModel.isConsentGiven()
        // The same requirements list is stored in the Rejected and Started states.
        val additionalRequirements = listOf(CheckInRequirement.Consent(consentGiven))
        val checkInAction = viewModel.checkInUseCase.checkIn(
            station,
            viewModel.checkInConfig,
            additionalRequirements,
        )

        when (checkInAction) {
            is CheckInResult.Aborted -> {
                stateHolder.save<DashboardViewModel.CheckInState>(DashboardViewModel.CheckInState.Idle, "checkInState")
            }

            is CheckInResult.Rejected -> {
                stateHolder.save<DashboardViewModel.CheckInState>(
                    DashboardViewModel.CheckInState.Rejected(checkInAction.reason, station, additionalRequirements),
                    "checkInState",
                )
                viewModel.actionEvent.value = Event(checkInAction.action)
            }

            is CheckInResult.Started -> {
                val state = DashboardViewModel.CheckInState.Started(
                    checkInAction.session,
                    checkInAction.details,
                    station,
                    additionalRequirements,
                )
                stateHolder.save<DashboardViewModel.CheckInState>(state, "checkInState")
                // The state is saved first, so the store already holds Started when
                // onCheckInStarted runs.
                viewModel.onCheckInStarted(state)
            }
        }
    }
}
