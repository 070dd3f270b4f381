/*
 * Loads the departure table for one location whenever the fragment's lifecycle is at least
 * STARTED, and feeds it into the fragment's adapter. Each round first puts the fragment into its
 * loading state on the UI thread. On failure it shows a formatted error there and ends that round.
 * On success it passes the table and the hidden-product list to the adapter, then applies the
 * adapter's product selection back to the fragment.
 */
package talnolor

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import de.talnolor.app.MainConfig
import de.talnolor.utils.AppUtils
import de.talnolor.utils.ErrorMessageFormatter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf

class LocationDeparturesStartRequest(
    private val fragment: LocationDeparturesPageFragment,
    private val location: RequestParams
) {
    suspend fun start() {
        // start suspends until the lifecycle is destroyed. Dropping below STARTED cancels the
        // block, and returning to STARTED reruns it, which reloads the table.
        fragment.repeatOnLifecycle(Lifecycle.State.STARTED) {
            AppUtils.runOnUiThread {
                fragment.onReload(reloadVisible = false, loadMore = true, message = "")
            }
            val result = getStationTableRepository(fragment.context).loadStationTable(location)
            result.onFailure {
                val message = ErrorMessageFormatter.formatErrorForOutput(fragment.requireContext(), it)
                AppUtils.runOnUiThread {
                    fragment.onReload(
                        reloadVisible = false,
                        loadMore = false,
                        message = message
                    )
                }
            }
            if (result.isFailure) {
                // This return ends only the current run of the block, so the next STARTED
                // transition tries the load again.
                return@repeatOnLifecycle
            }
            val stationTable = result.getOrThrow()
            fragment.departuresAdapter.setData(
                stationTable,
                fragment.requireContext(),
                (if (MainConfig.instance.isProductFilterEnabled())
                    ProductFilterRepository.hiddenProducts
                else
                    flowOf(emptyList())).first()
            )
            val productSelection = fragment.departuresAdapter.productSelection
            fragment.applyProductSelection(productSelection)
        }
    }
}
