/*
 * Maps a flow of field-override maps to summary text: each collect wraps the downstream collector
 * in a DocumentTextCollector sharing the view model.
 */
package talnolor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class DocumentTextFlow(
    private val source: Flow<Map<String, FieldValue>>,
    private val viewModel: DashboardViewModel
) : Flow<CharSequence> {
    override suspend fun collect(collector: FlowCollector<CharSequence>) {
        val transformCollector = DocumentTextCollector(collector, viewModel)
        source.collect(transformCollector)
    }
}
