/*
 * Presents the source's flow as a flow of agreement list items. Each collect call wraps the
 * downstream collector in a new AgreementsEmitter that shares the given presenter.
 */
package talnolor

import de.rendavia.mobility.agreements.ui.AgreementsPresenter
import de.rendavia.mobility.agreements.ui.AgreementListItem as UiState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AgreementsFlowCollector(
    @JvmField val source: StateFlowHolder,
    @JvmField val presenter: AgreementsPresenter
) : Flow<List<UiState>> {
    override suspend fun collect(collector: FlowCollector<List<UiState>>) {
        source.flow.collect(AgreementsEmitter(collector, presenter))
    }
}
