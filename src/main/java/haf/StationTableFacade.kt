package haf

import androidx.lifecycle.LiveData
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import talnolor.HciStationBoardService
import talnolor.ProductMask
import talnolor.RequestParams
import talnolor.StationBoard

/** Runs one block at a time: a new one cancels the one still running. */
class CancelPreviousRunner {
    private var job: Job? = null

    suspend fun cancelPreviousThenRun(block: suspend () -> Unit) = coroutineScope {
        job?.cancel()
        launch { block() }.also { job = it }.join()
    }
}

/** Loads a station board's next page after the journeys of [board] (at most [max] more). */
class StationTableLoader(private val service: HciStationBoardService, private val board: LiveData<StationBoard>, private val max: Int) {
    suspend fun loadNext(params: RequestParams, products: ProductMask?): Result<StationBoard> {
        val loaded = board.value?.journeys.orEmpty()
        val request = RequestParams.Builder(params).apply { productMask = products }.build()
        return runCatching { service.board(request, loaded.size, max) }.map { StationBoard(loaded + it.jnyL, it.more) }
    }
}

/**
 * The paging of one direction of a station board (ScrollDownCoroutine): its request
 * ([requestParams], none: nothing loads), the products asked for ([searchOptions]), its loader and
 * what a loaded page does ([handleScrollDownResult]); [scrollRunner] runs one scroll at a time.
 */
class StationTableFacade(
    val requestParams: LiveData<RequestParams?>,
    val stationTableLoader: StationTableLoader,
    private val products: LiveData<ProductMask>,
    private val onResult: (Result<StationBoard>) -> Unit,
) {
    val scrollRunner = CancelPreviousRunner()

    val searchOptions: ProductMask? get() = products.value

    fun handleScrollDownResult(result: Result<StationBoard>) = onResult(result)
}
