/*
 * Turns a StateFlow of agreement sets into per-agreement UI states and a flag that says whether
 * all mandatory agreements are confirmed. Confirmation choices are stored per agreement key in
 * SavedStateHandle LiveData, so they are kept across saved-state restoration. The items flow
 * resets these choices when the set of keys changes and runs its mapping on computeContext.
 * uiState combines the agreement set with the confirmation map.
 */
package de.rendavia.mobility.agreements.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asFlow
import talnolor.AgreementSet
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlin.coroutines.CoroutineContext

class ConsentListPresenter(
    agreementInfoFlow: StateFlow<AgreementSet>,
    savedStateHandle: SavedStateHandle,
    computeContext: CoroutineContext,
) {
    /**
     * The map is keyed by agreement key, and its value is whether that agreement is confirmed.
     */
    val confirmations: MutableLiveData<Map<Long, Boolean>> = savedStateHandle.getLiveData(
        CONFIRMATION_IDS,
        emptyMap(),
    )
    val items: Flow<List<AgreementUiState>>
    val uiState: Flow<*>

    init {
        items = agreementInfoFlow.map { agreementInfo ->
            val keys = agreementInfo.agreements.mapTo(hashSetOf()) { it.key }
            // Start over with unconfirmed entries once the set of agreements changes
            val map = confirmations.value?.takeIf {
                // For example, a stored map {1=true, 2=false} is kept for keys {1, 2}, while keys
                // {1, 3} reset it to {1=false, 3=false}.
                keys == it.keys
            } ?: keys.associateWith { false }
            // postValue is used because this mapping runs on computeContext, which may be off the
            // main thread. The update is applied asynchronously, so uiState can briefly combine
            // with the previous map.
            confirmations.postValue(map)

            // An agreement shows as confirmed only when its map entry is true. It is in
            // confirmation state only if it is mandatory and the whole set is confirmable. Equal
            // consecutive lists are then dropped.
            agreementInfo.agreements.map { agreement ->
                AgreementUiState(
                    headline = agreement.headline,
                    description = agreement.subline,
                    requiresConfirmation =  agreement.mustConfirm,
                    documents = agreement.documents.map { document ->
                        DocumentOpener(
                            baseUrl = agreementInfo.baseUrl,
                            title = document.title,
                            url = document.uri,
                            userInfo = agreementInfo.authenticationKey,
                        )
                    },
                    isConfirmed = map[agreement.key] == true,
                    isConfirmationState = agreement.mustConfirm && agreementInfo.isConfirmable,
                    isLoadingIfUpdating = agreementInfo.isUpdating,
                )
            }
        }.distinctUntilChanged { old, new -> old == new }
            .flowOn(computeContext)
        // The flag is true when every agreement is either optional or confirmed, so a set with no
        // agreements yields true.
        uiState = combine(agreementInfoFlow, confirmations.asFlow()) { agreementInfo, confirmed ->
            agreementInfo.agreements.all { !it.mustConfirm || confirmed[it.key] == true }
        }
    }

    companion object {
        const val CONFIRMATION_IDS = "ConsentListPresenter.CONFIRMATION_IDS"
    }
}
