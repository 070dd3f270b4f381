package de.rendavia.mobility.agreements.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.asFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import talnolor.Agreement
import talnolor.AgreementsFlowCollector
import talnolor.AgreementsResult
import talnolor.ConfirmationFile
import talnolor.Consent
import talnolor.StateFlowHolder

/**
 * The rows of an agreements list and the customer's answers, kept in the saved state by
 * agreement id; an agreement not answered yet counts as the server has it.
 */
class AgreementsPresenter(source: StateFlowHolder, savedStateHandle: SavedStateHandle) {
    val confirmations: MutableLiveData<Map<Long, Boolean>> = savedStateHandle.getLiveData(CONFIRMATIONS, emptyMap())

    val items: Flow<List<AgreementListItem>> = AgreementsFlowCollector(source, this)

    val uiState: Flow<AgreementsResult<List<Consent>>> = combine(source.flow, confirmations.asFlow()) { result, confirmed ->
        when (result) {
            is AgreementsResult.Success -> AgreementsResult.Success(
                (result.value as List<*>).filterIsInstance<ConfirmationFile>().map {
                    Consent(Agreement(it.id, it.title, !it.optionality), confirmed[it.id] ?: it.confirmed)
                },
            )
            is AgreementsResult.Failure -> AgreementsResult.failure(result.extra)
            else -> AgreementsResult.loading
        }
    }

    companion object {
        const val CONFIRMATIONS = "AgreementsPresenter.CONFIRMATIONS"
    }
}
