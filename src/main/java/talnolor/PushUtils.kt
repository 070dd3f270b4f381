package talnolor

import android.content.Context
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.LinePushAbo
import de.talnolor.data.PushAbo
import de.talnolor.data.PushItem
import de.talnolor.data.PushStatus
import de.talnolor.data.push.PushRequest
import de.talnolor.notification.registration.PushRegistrationHandler
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/** A push request that the server refused: HCI error [code] with its text. */
class PushException(val code: Int, val errorMessage: String) : Exception(errorMessage)

/** Base of the HCI service requests that are sent under their HCI type name. */
@Serializable
abstract class HCIServiceRequest(@Transient private val flags: Int = 0)

/** The HCI service requests under the name that UserStoreRequest gives their base. */
typealias ServiceRequest = HCIServiceRequest

@Serializable
class HciSubscrChannel(val channelId: String = "ANDROID", val address: String)

@Serializable
class HciSubscrUserCreateRequest(val userId: String? = null, val channels: List<HciSubscrChannel>)

@Serializable
class HciSubscrUserResult(val userId: String)

@Serializable
class HciConSubscr(val ctxRecon: String)

@Serializable
class HciIntvlSubscr(val origin: String, val destination: String, val begin: String, val end: String)

@Serializable
class HciJnySubscr(val jid: String)

@Serializable
class HciLineSubscr(val lineId: String)

/** A news alarm: the pushes of the RSS channel [channelId]. */
@Serializable
class HciRssSubscr(val channelId: String)

@Serializable
class HciSubscrCreateRequest(val userId: String, val subscrId: String, val conSubscr: HciConSubscr? = null, val intvlSubscr: HciIntvlSubscr? = null, val jnySubscr: HciJnySubscr? = null, val lineSubscr: HciLineSubscr? = null, val rssSubscr: HciRssSubscr? = null) {
    companion object {
        fun of(userId: String, item: PushItem) = when (item) {
            is ConnectionPushAbo -> HciSubscrCreateRequest(userId, item.id, conSubscr = HciConSubscr(item.ctxRecon))
            is IntervalPushAbo -> HciSubscrCreateRequest(userId, item.id, intvlSubscr = HciIntvlSubscr(item.origin, item.destination, item.intervalBegin.toString(), item.intervalEnd.toString()))
            is JourneyPushAbo -> HciSubscrCreateRequest(userId, item.id, jnySubscr = HciJnySubscr(item.journeyId))
            is LinePushAbo -> HciSubscrCreateRequest(userId, item.id, lineSubscr = HciLineSubscr(item.lineId))
        }
    }
}

@Serializable
class HciSubscrDeleteRequest(val userId: String, val subscrId: String)

@Serializable
class HciSubscrSearchRequest(val userId: String, val subscrIds: List<String>)

/** Pauses ([pause]) or resumes a subscription (SUBSCR_UPDATE). */
@Serializable
class HciSubscrUpdateRequest(val userId: String, val subscrId: String, val pause: Boolean)

@Serializable
class HciSubscr(val subscrId: String, val status: PushStatus = PushStatus.ACTIVE, val pauseLimit: PauseLimit? = null)

@Serializable
class HciSubscrSearchResult(val subscrL: List<HciSubscr> = emptyList())

@Serializable
class HciEmptyResult

/** The abos the server has for a user, as far as this device keeps them (null: unknown here). */
class AboList(val pushAbos: List<PushAbo?>)

/** The app's HCI subscription requests: device registration, loading and deleting abos. */
object PushUtils {

    /** Sends [req] as [method]; an HCI error becomes a PushException. */
    suspend fun call(context: Context, req: Any, method: HciMethod): Any? = try {
        HciRequester(HciConfigurationProvider.getConfiguration(context)).request(req, method).res
    } catch (e: HciException) {
        throw PushException(-8, e.err)
    }

    /** Registers the device (once) so that [item] can be subscribed. */
    @JvmStatic
    suspend fun registerDevice(context: Context, item: PushItem) {
        if (PushRegistrationHandler.getInstance().getUserId(context) == null) PushRegistrationHandler.getInstance().register(context)
    }

    /** The server's state of the abos [ids] of [userId] (SUBSCR_SEARCH), with their status and pause limits. */
    @JvmStatic
    suspend fun loadAbos(context: Context, userId: String?, ids: List<String?>): AboList {
        if (userId == null) return AboList(emptyList())
        val res = call(context, HciSubscrSearchRequest(userId, ids.filterNotNull()), HciMethod.SUBSCR_SEARCH) as HciSubscrSearchResult
        val store = PushRequest.getInstance().repository
        return AboList(res.subscrL.map { s -> store.get(s.subscrId)?.also { it.status = s.status; it.setPauseLimit(s.pauseLimit) } })
    }

    /** Whether any push is set up: line pushes, a push abo or a news channel's alarm (TalnolorSubscriptionCheck). */
    @JvmStatic
    suspend fun isSubscribed(): Boolean = TalnolorSubscriptionCheck.isAnySubscriptionSetUp()

    /** Deletes the device's user with all its abos at the server (SUBSCR_USER_DELETE) and here. */
    suspend fun deleteAllAbos(context: Context) {
        PushRegistrationHandler.getInstance().getUserId(context)?.let {
            call(context, SubscrUserDeleteRequest().apply { userId = it }, HciMethod.SUBSCR_USER_DELETE)
        }
        PushRegistrationHandler.getInstance().unregistered(context)
        PushRequest.getInstance().repository.clear()
        de.talnolor.data.rss.RssManager.instance.channelStore.clearPush()
    }
}

/** Subscribes and removes the device's push abos. */
class PushSubscribe(val context: Context) {
    suspend fun subscribe(item: PushItem) = subscribeContinuation(PushRequest.getInstance(), item)

    suspend fun unsubscribe(id: String) = PushRequest.getInstance().service.unsubscribe(id)
}

/** The end of a pause the server grants: a date (yyyyMMdd) and time (HHmmss) of the server's zone. */
@Serializable
class PauseLimit(val date: String, val time: String) {
    fun toMillis(): Long = LocalDateTime.parse(date + time, DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
        .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
}

/** A notification that the user stores on the HCI server (NotificationStoreRequest). */
@Serializable
class HCINotification
