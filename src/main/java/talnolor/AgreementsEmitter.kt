/*
 * Turns each agreements result into a list of list items and passes that list to the wrapped
 * collector. On success, each confirmation file becomes an agreement item. The item's checked
 * state comes from the presenter's stored confirmations, or from the file's own flag when nothing
 * is stored. New defaults go back to the presenter in one post. A failure becomes a single error
 * item, and the empty result becomes a single loading item.
 */
package talnolor

import de.rendavia.mobility.agreements.ui.AgreementsPresenter
import de.rendavia.mobility.agreements.ui.AgreementListItem as UiState
import kotlinx.coroutines.flow.FlowCollector

class AgreementsEmitter(
    @JvmField val collector: FlowCollector<List<UiState>>,
    @JvmField val presenter: AgreementsPresenter
) : FlowCollector<AgreementsResult<*>> {
    override suspend fun emit(value: AgreementsResult<*>) {
        val result: List<UiState>
        if (value is AgreementsResult.Success) {
            val items: List<ConfirmationFile> = (value.value as List<*>).filterIsInstance<ConfirmationFile>()
            // The presenter's confirmations must already hold a map, because a null value throws
            // here.
            val confirmations: Map<Long, Boolean> = presenter.confirmations.value!!
            var updatedConfirmations: Map<Long, Boolean> = confirmations
            val statuses: MutableList<UiState> = ArrayList(items.size)
            val its: Iterator<ConfirmationFile> = items.iterator()
            while (its.hasNext()) {
                val item: ConfirmationFile = its.next()
                val id: Long = item.id
                val stored: Boolean? = confirmations[id]
                val confirmed: Boolean
                if (stored != null) {
                    confirmed = stored
                } else {
                    // Items without a stored choice fall back to their default and are remembered.
                    confirmed = item.confirmed
                    updatedConfirmations = updatedConfirmations + Pair(id, confirmed)
                }
                statuses.add(
                    UiState.AgreementItem(
                        id,
                        item.title,
                        item.optionality,
                        confirmed
                    )
                )
            }
            // This is a reference check. The map is only replaced when an entry was added, so the
            // presenter is posted to only if at least one item had no stored choice.
            if (updatedConfirmations !== confirmations) {
                presenter.confirmations.postValue(updatedConfirmations)
            }
            result = statuses
        } else if (value is AgreementsResult.Failure) {
            result = listOf<UiState>(UiState.Error(value.extra as Throwable))
        } else {
            if (value !is AgreementsResult.Empty) {
                throw NoWhenBranchMatchedException()
            }
            result = listOf<UiState>(UiState.Loading)
        }
        collector.emit(result)
    }
}
