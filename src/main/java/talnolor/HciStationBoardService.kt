package talnolor

import kotlinx.serialization.Serializable

/**
 * STATION_BOARD request: departures (type DEP) or arrivals (ARR) at the stop [stbLoc] from date
 * yyyyMMdd, time HHmmss on, of the product classes in [prodMask] (0: all), [maxJny] of them after the first [skip].
 */
@Serializable
class HciStationBoardRequest(val stbLoc: String, val type: String, val date: String, val time: String, val prodMask: Int, val skip: Int, val maxJny: Int)

/** Result of STATION_BOARD: the journeys, whether [more] follow, the classes that call there. */
@Serializable
class HciStationBoardResult(val jnyL: List<HciBoardJourney> = emptyList(), val more: Boolean = false, val prodMask: Int = 0)

/**
 * A journey of the board: its name, [dirTxt] (where it goes, or comes from), time HHmmss, product
 * class; [rtTime] the realtime HHmmss when known, [cncl] whether it is cancelled.
 */
@Serializable
class HciBoardJourney(val name: String, val dirTxt: String, val time: String, val cls: Int, val rtTime: String? = null, val cncl: Boolean = false)

/** The station board over HCI. */
class HciStationBoardService(config: HciClientConfig) : HciRequester(config) {

    suspend fun board(params: RequestParams, skip: Int, max: Int): HciStationBoardResult {
        val at = params.date ?: de.talnolor.utils.DateTimeUtils.nowAsSystemDateTime()
        val request = HciStationBoardRequest(
            params.startLocation!!.name, if (params.arrival) "ARR" else "DEP",
            "%04d%02d%02d".format(at.year, at.month.ordinal + 1, at.day), "%02d%02d00".format(at.hour, at.minute), params.productMask?.bits ?: 0, skip, max
        )
        return request(request, HciMethod.STATION_BOARD).res as HciStationBoardResult
    }
}
