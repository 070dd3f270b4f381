package talnolor

import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.toKotlinLocalDateTime
import kotlinx.serialization.Serializable

/** JOURNEY_MATCH request: journeys whose name or number holds [input]. */
@Serializable
class HciJourneyMatchRequest(
    val input: String,
    val date: String? = null,
    val time: String? = null,
    val stop: String? = null,
    val country: String? = null,
)

/** JOURNEY_GEO_POS request: journeys calling at a stop inside [rect]. */
@Serializable
class HciJourneyGeoPosRequest(val rect: HciGeoRect, val date: String? = null, val time: String? = null)

@Serializable
class HciGeoRect(val llCrd: HciCoord, val urCrd: HciCoord)

@Serializable
class HciCoord(val x: Double, val y: Double)

/** Result of JOURNEY_MATCH and JOURNEY_GEO_POS. */
@Serializable
class HciJourneyListResult(val jnyL: List<HciJourney> = emptyList())

@Serializable
class HciJourney(
    override val name: String,
    val dirTxt: String? = null,
    val stopL: List<HciJourneyStop> = emptyList(),
    val msgL: List<HciMessage> = emptyList(),
    val cncl: Boolean = false,
    val monitorFlags: String? = null,
) : IJourney {
    override val direction: String? get() = dirTxt
    override val stops: List<HciJourneyStop> get() = stopL
}

/**
 * A stop of a journey with its arrival and departure (HHmmss), each null at the ends; with journey
 * details also their realtime times when known, whether the stop is cancelled and its messages.
 */
@Serializable
class HciJourneyStop(
    val name: String,
    val aTimeS: String? = null,
    val dTimeS: String? = null,
    val aTimeR: String? = null,
    val dTimeR: String? = null,
    val cncl: Boolean = false,
    val msgL: List<HciMessage> = emptyList(),
)

/** A message of a journey or stop: its [code], text and short text. */
@Serializable
class HciMessage(val code: String? = null, val txt: String? = null, val txtS: String? = null)

/**
 * JOURNEY_DETAILS request: the journey [jid] on [date]; [monitorFlags] (comma-separated), when
 * set, has its changes pushed with these flags, empty stops that.
 */
@Serializable
class HciJourneyDetailsRequest(val jid: String, val date: String? = null, val monitorFlags: String? = null)

/** Result of JOURNEY_DETAILS. */
@Serializable
class HciJourneyDetailsResult(val journey: HciJourney)

/** The HCI calls of the train search. */
class HciJourneyService(private val config: HciClientConfig) : HciRequester(config) {

    fun isOnline(): Boolean = config.connectivity?.let { it.activeNetworkInfo?.isConnected == true } ?: true

    suspend fun searchJourneys(request: JourneySearchRequest): List<IJourney> {
        val (date, time) = dateAndTime(request.date)
        val req = HciJourneyMatchRequest(request.trainNumber, date, time, request.stop?.takeIf { it.isNotEmpty() }, request.country)
        return (request(req, HciMethod.JOURNEY_MATCH).res as HciJourneyListResult).jnyL
    }

    suspend fun searchInBoundingBox(box: BoundingBox): List<IJourney> {
        val (date, time) = dateAndTime(null)
        val rect = HciGeoRect(HciCoord(box.leftUpper.x, box.leftUpper.y), HciCoord(box.rightLower.x, box.rightLower.y))
        return (request(HciJourneyGeoPosRequest(rect, date, time), HciMethod.JOURNEY_GEO_POS).res as HciJourneyListResult).jnyL
    }

    /** The journey [jid] of today with its stops, realtime and messages; [monitorFlags] see [HciJourneyDetailsRequest]. */
    suspend fun details(jid: String, monitorFlags: String?): HciJourney =
        (request(HciJourneyDetailsRequest(jid, dateAndTime(null).first, monitorFlags), HciMethod.JOURNEY_DETAILS).res as HciJourneyDetailsResult).journey

    /** HCI's yyyyMMdd and HHmmss of [dateTime], or of now when null. */
    private fun dateAndTime(dateTime: LocalDateTime?): Pair<String, String> {
        val d = dateTime ?: java.time.LocalDateTime.now().toKotlinLocalDateTime()
        return "%04d%02d%02d".format(d.year, d.monthNumber, d.dayOfMonth) to "%02d%02d%02d".format(d.hour, d.minute, d.second)
    }
}
