/*
 * Result callback that stores a returned StopId as the selected stop only when no stop is selected
 * yet.
 */
package talnolor

import android.os.Bundle

class StopResultListener(private val host: DashboardFragment) : Function2<String, Bundle, Unit> {
    override fun invoke(key: String, bundle: Bundle) {
        val stopId = bundle.getParcelableCompat("STOP", StopId::class.java)
        if (stopId != null) {
            host.viewModel.selectedStopId.compareAndSet(null, stopId)
        }
    }

}
