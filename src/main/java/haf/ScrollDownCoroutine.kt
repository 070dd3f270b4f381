/*
 * Loads the next page of a station table and applies it to the facade on the main thread.
 */
package haf

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ScrollDownCoroutine(facade: StationTableFacade) {
    facade.scrollRunner.cancelPreviousThenRun {
        // Without request params nothing is loaded.
        val requestParams = facade.requestParams.value ?: return@cancelPreviousThenRun

        val result = facade.stationTableLoader.loadNext(requestParams, facade.searchOptions)

        // The loaded page is applied on the main thread
        withContext(Dispatchers.Main.immediate) {
            facade.handleScrollDownResult(result)
        }
    }
}
