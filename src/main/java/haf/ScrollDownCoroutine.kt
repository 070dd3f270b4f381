package haf

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ScrollDownCoroutine(facade: StationTableFacade) {
    // A new scroll cancels one still running. Without request params nothing is loaded.
    facade.scrollRunner.cancelPreviousThenRun {
        val currentLocation = facade.requestParams.value ?: return@cancelPreviousThenRun

        val flowValue = facade.stationTableLoader.loadNext(currentLocation, facade.searchOptions)

        // The loaded page is applied on the main thread
        withContext(Dispatchers.Main.immediate) {
            facade.handleScrollDownResult(flowValue)
        }
    }
}
