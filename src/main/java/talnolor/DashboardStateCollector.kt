/*
 * Feeds the status flow into a DashboardStateEmitter whose previous-status holder starts null, so
 * the first status is only recorded.
 */
package talnolor

import kotlin.jvm.internal.Ref

private suspend fun collectDashboardState(source: StateService, viewModel: DashboardViewModel) {
    val emitter = DashboardStateEmitter(Ref.ObjectRef<CheckoutStatus?>().apply {
        element = null
    }, viewModel)
    source.status.collect(emitter)
}
