/*
 * Opens the personalization screen and passes prefill data in the navigation arguments under the
 * personalization data key.
 */
package de.rendavia.mobility.purchase.ui

import android.os.Bundle
import de.talnolor.utils.livedata.Event
import talnolor.PersonalizationData
import kotlinx.coroutines.CoroutineScope

internal class NavigateToPersonalDataContinuation(
    private val viewModel: CartViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val current = viewModel.personalizationData.value
        // Data already held by the view model wins. Otherwise only an authenticated user with
        // stored personal data gets a prefill built from name, salutation and date of birth. In
        // every other case the argument is null.
        val personalizationData: PersonalizationData? = if (current != null) {
            current
        } else if (!viewModel.isAuthenticatedUseCase()) {
            null
        } else {
            // Prefill from the stored personal data of the logged-in user
            val personalData = viewModel.personalData.state.value
            if (personalData != null) {
                PersonalizationData(
                    personalData.firstName,
                    personalData.lastName,
                    personalData.salutation,
                    personalData.dateOfBirth
                )
            } else {
                null
            }
        }
        val destinationId = R.id.eos_mob_purchase__nav_fragment_personalization
        val navArgs = Bundle().apply {
            // A null value is still stored under the key, so the destination always finds the key
            // present.
            putParcelable("de.rendavia.mobility.purchase.api.PERSONALIZATION_DATA", personalizationData)
        }
        viewModel.navigationFlow.emit(Event(CartViewModel.NavigationEvent(destinationId, false, navArgs)))
    }
}
