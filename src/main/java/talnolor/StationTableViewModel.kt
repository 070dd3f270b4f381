package talnolor

import android.app.Application
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import haf.ScrollDownCoroutine
import haf.StationTableFacade
import haf.StationTableLoader

/**
 * The request of a station board: [RequestParams] at its start location; opened from a journey's
 * stop, also that [journey] and the stop's [stopTimes].
 */
class StationTableRequestParams(
    base: RequestParams,
    val journey: BoardJourney? = null,
    val stopTimes: StopTimes? = null,
) : RequestParams(base.startLocation, base.date, base.arrival, base.productMask, base.requestOptions, base.requestConfig, base.stationFilter)

/** The journey a board was opened from; [origin] holds the date it starts on. */
class BoardJourney(val name: String, val direction: String?, val origin: Origin) {
    class Origin(val departure: DateValue)
}

/** A stop's arrival and departure within a journey. */
class StopTimes(val arrival: JourneyTimeEntry?, val departure: JourneyTimeEntry?)

/** Whether a board request runs, and its error. */
class StationTableRequestState(val loading: Boolean, val error: Throwable? = null)

/** One direction of the board: the journeys loaded so far and whether more follow. */
class StationBoard(val journeys: List<HciBoardJourney>, val more: Boolean)

/**
 * The state of a station-board screen: its request, the options (countdown, grouped), the
 * product filter, and the departures and arrivals loaded page by page (config key STATIONTABLE_MAX_JOURNEYS
 * journeys each, 10 when not set) over HCI STATION_BOARD.
 */
class StationTableViewModel(application: Application, val requestParams: StationTableRequestParams, val embedded: Boolean) : AndroidViewModel(application) {

    val location: GeoPoint2? get() = requestParams.startLocation
    val journey: BoardJourney? get() = requestParams.journey

    val countdownEnabled = MutableLiveData(false)
    val groupedDepartures = MutableLiveData(false)
    val locationHeadVisibility = MutableLiveData(!embedded)
    val locationHeadState = MutableLiveData(true)
    val stationLocation = MutableLiveData(location)
    val requestState = MutableLiveData<StationTableRequestState>()
    val optionsDescriptionVisibility = MutableLiveData(false)
    val optionsDescription = MutableLiveData<String?>()
    val productFilterVisibility = MutableLiveData(true)
    val availableProducts = MutableLiveData<ProductMask>()
    val selectedProducts = MutableLiveData(requestParams.productMask ?: ProductMask.all)

    /** The departures (true) and arrivals (false). */
    val boards = mapOf(true to MutableLiveData<StationBoard>(), false to MutableLiveData<StationBoard>())

    private val jobs = HashMap<Boolean, Job>()

    private val service = HciStationBoardService(HciConfigurationProvider.getConfiguration(application))

    /** The journeys of a page. */
    private val maxJourneys get() = de.talnolor.app.MainConfig.instance.properties.getInt("STATIONTABLE_MAX_JOURNEYS", 10)

    /** Loads the first page of both directions unless loaded. */
    fun start() {
        for (departure in boards.keys) if (boards[departure]!!.value == null) load(departure, false)
    }

    /** Sets the product filter and loads both directions again. */
    fun selectProducts(products: ProductMask) {
        if (products.bits == selectedProducts.value?.bits) return
        selectedProducts.value = products
        for (departure in boards.keys) load(departure, false)
    }

    /** The paging of each direction (next pages through ScrollDownCoroutine). */
    private val facades = boards.mapValues { (departure, board) ->
        StationTableFacade(
            MutableLiveData(RequestParams.Builder(requestParams).apply { arrival = !departure }.build()),
            StationTableLoader(service, board, maxJourneys),
            selectedProducts,
        ) { result ->
            result.onSuccess { board.value = it }
            requestState.value = StationTableRequestState(false, result.exceptionOrNull())
        }
    }

    /** Loads the first page, or with [more] the next one (unless a load runs), of a direction. */
    fun load(departure: Boolean, more: Boolean) {
        if (!more) jobs[departure]?.cancel() else if (jobs[departure]?.isActive == true) return
        if (more) {
            requestState.value = StationTableRequestState(true)
            jobs[departure] = viewModelScope.launch { ScrollDownCoroutine(facades[departure]!!) }
            return
        }
        val board = boards[departure]!!
        val params = RequestParams.Builder(requestParams).apply {
            arrival = !departure
            productMask = selectedProducts.value
        }.build()
        requestState.value = StationTableRequestState(true)
        jobs[departure] = viewModelScope.launch {
            runCatching { service.board(params, 0, maxJourneys) }
                .onSuccess {
                    if (availableProducts.value == null) availableProducts.value = ProductMask(it.prodMask)
                    board.value = StationBoard(it.jnyL, it.more)
                    requestState.value = StationTableRequestState(false)
                }
                // a load cancelled for a newer one (another product filter) is no failure
                .onFailure { if (it !is kotlinx.coroutines.CancellationException) requestState.value = StationTableRequestState(false, it) }
        }
    }

    companion object {
        /** The view model of a board screen, built from its arguments (see StationTableFactory). */
        fun create(activity: FragmentActivity, owner: Fragment, args: Bundle): StationTableViewModel =
            ViewModelProvider(owner, object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T = StationTableViewModel(
                    activity.application,
                    StationTableRequestParams(RequestParams.deserialize(args.getString(StationTableFactory.ARG_REQUEST_PARAMS)!!)!!),
                    args.getBoolean(StationTableFactory.ARG_EMBEDDED)
                ) as T
            })[StationTableViewModel::class.java]
    }
}
