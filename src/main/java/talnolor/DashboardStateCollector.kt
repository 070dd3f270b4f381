package talnolor

import kotlin.jvm.internal.Ref

private suspend fun collectDashboardState(source: JourneyStatusSource, viewModel: DashboardViewModel) {
    // Starts with no previous status, so the first emission forwards nothing.
    val emitter = DashboardStateEmitter(Ref.ObjectRef<JourneyStatus?>().apply {
        element = null
    }, viewModel)
    source.flow().collect(emitter)
}
