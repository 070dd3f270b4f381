package talnolor

import android.content.Context
import kotlinx.datetime.LocalTime
import kotlinx.datetime.plus
import kotlinx.datetime.DateTimeUnit
import kotlinx.serialization.json.Json

/** Whether a board is read from its cache file (LOAD) or fetched and written there (STORE). */
enum class CacheMode { LOAD, STORE }

/** The boards of the app's widgets: fetched over HCI STATION_BOARD, each cached in a file of its own. */
class StationTableRepository(private val context: Context) {
    private val service = HciStationBoardService(HciConfigurationProvider.getConfiguration(context))

    suspend fun fetch(params: RequestParams, mode: CacheMode, cacheFileName: String): Result<StationTable> = runCatching {
        if (mode == CacheMode.LOAD) {
            Json.decodeFromString(StationTable.serializer(), context.openFileInput(cacheFileName).use { it.readBytes().decodeToString() })
        } else {
            loadStationTable(params).getOrThrow().also { table ->
                context.openFileOutput(cacheFileName, Context.MODE_PRIVATE).use { it.write(Json.encodeToString(StationTable.serializer(), table).toByteArray()) }
            }
        }
    }

    /** The board of [params]' station, fetched (config key STATIONTABLE_MAX_JOURNEYS journeys, 10 when not set). */
    suspend fun loadStationTable(params: RequestParams): Result<StationTable> = runCatching {
        val now = params.date ?: de.talnolor.utils.DateTimeUtils.now()
        val result = service.board(params, 0, de.talnolor.app.MainConfig.instance.properties.getInt("STATIONTABLE_MAX_JOURNEYS", 10))
        StationTable(params, !params.arrival, result.jnyL.map { entry(it, now, !params.arrival) })
    }.onFailure { if (it is kotlinx.coroutines.CancellationException) throw it } // a load dropped with its screen is no failure

    // A time before the request's is the next day's.
    private fun entry(journey: HciBoardJourney, now: DateTimeValue, departure: Boolean): StationEntry {
        fun time(hhmmss: String) = JourneyTimeEntry(0, TimeValue(hhmmss.substring(0, 2).toInt(), hhmmss.substring(2, 4).toInt()))
        val scheduled = time(journey.time)
        val date = if (scheduled.time < LocalTime(now.hour, now.minute)) now.date.plus(1, DateTimeUnit.DAY) else now.date
        val realtime = journey.rtTime?.let { rt -> time(rt).let { val d = it.time.toSecondOfDay() - scheduled.time.toSecondOfDay(); if (d < -12 * 3600) JourneyTimeEntry(1, it.timeOfDay) else if (d > 12 * 3600) JourneyTimeEntry(-1, it.timeOfDay) else it } }
        val info = if (departure) StationStopInfo(scheduledDeparture = scheduled, realtimeDeparture = realtime)
            else StationStopInfo(scheduledArrival = scheduled, realtimeArrival = realtime)
        val product = StationProduct(StationLine(journey.name), if (departure) journey.dirTxt else "", if (departure) "" else journey.dirTxt, journey.cls,
            if (journey.cncl) JourneyStatus.CANCEL else JourneyStatus.NORMAL)
        return StationEntry(date, product, info)
    }
}

/** The app's board repository. */
fun getStationTableRepository(context: Context?): StationTableRepository = StationTableRepositories.get(checkNotNull(context))

object StationTableRepositories {
    fun get(context: Context): StationTableRepository = WidgetSession.repository(context)
}

/** What a widget update holds while it runs (the board repository); released when the update ends. */
object WidgetSession {
    private var repository: StationTableRepository? = null

    @Synchronized
    fun repository(context: Context): StationTableRepository =
        repository ?: StationTableRepository(context.applicationContext).also { repository = it }

    @Synchronized
    fun release(context: Context) {
        repository = null
    }
}

object StringFormatter {
    /** [prefix], [value] and [suffix] in a row, e.g. "widget.stationtable.7.json". */
    fun format(value: Int, prefix: String, suffix: String): String = prefix + value + suffix
}
