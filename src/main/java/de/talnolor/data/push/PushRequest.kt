package de.talnolor.data.push

import android.content.Context
import de.talnolor.data.PushAbo
import de.talnolor.data.PushItem
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import talnolor.HciConfigurationProvider
import talnolor.HciMethod
import talnolor.HciRequester
import talnolor.HciSubscrCreateRequest
import talnolor.HciSubscrDeleteRequest
import talnolor.PushException
import talnolor.PushUtils
import de.talnolor.notification.registration.PushRegistrationHandler

/**
 * The app's push subscriptions: [service] subscribes and removes them at the HCI server,
 * [repository] keeps those of this device (also [subscriptionStore]).
 */
class PushRequest private constructor(val context: Context) {

    val repository = PushAboStore(context)

    val subscriptionStore: PushAboStore get() = repository

    val service = PushService()

    /** Subscribes and removes abos of the registered device at the HCI server (SUBSCR_CREATE, SUBSCR_DELETE). */
    inner class PushService {
        suspend fun subscribe(item: PushItem) {
            val userId = PushRegistrationHandler.getInstance().getUserId(context) ?: throw PushException(-1, "device not registered")
            PushUtils.call(context, HciSubscrCreateRequest.of(userId, item), HciMethod.SUBSCR_CREATE)
            repository.put(item)
        }

        suspend fun unsubscribe(id: String) {
            PushRegistrationHandler.getInstance().getUserId(context)?.let {
                PushUtils.call(context, HciSubscrDeleteRequest(it, id), HciMethod.SUBSCR_DELETE)
            }
            repository.remove(id)
        }
    }

    companion object {
        @Volatile
        private var instance: PushRequest? = null

        /** Called at the app's start, before [getInstance]. */
        @JvmStatic
        fun init(context: Context) {
            if (instance?.context !== context.applicationContext) instance = PushRequest(context.applicationContext)
        }

        @JvmStatic
        fun getInstance(): PushRequest = checkNotNull(instance) { "PushRequest.init was not called" }
    }
}

/** The push abos of this device, kept as JSON in the shared preferences "push_abos". */
class PushAboStore(context: Context) {
    private val prefs = context.getSharedPreferences("push_abos", Context.MODE_PRIVATE)
    private val serializer = ListSerializer(PushAbo.serializer())

    @Synchronized
    fun all(): List<PushAbo> = prefs.getString("abos", null)?.let { Json.decodeFromString(serializer, it) } ?: emptyList()

    fun get(id: String): PushAbo? = all().firstOrNull { it.id == id }

    fun hasAbo(id: String): Boolean = get(id) != null

    fun hasSubscriptions(): Boolean = all().isNotEmpty()

    @Synchronized
    fun put(abo: PushAbo) = save(all().filter { it.id != abo.id } + abo)

    @Synchronized
    fun remove(id: String) = save(all().filter { it.id != id })

    @Synchronized
    fun clear() = save(emptyList())

    /** Stores the end of the abo's pause (null: no end, the pause is lifted). */
    @Synchronized
    fun setPauseEnd(id: String, pauseEnd: Long?) {
        val abo = get(id) ?: return
        abo.pauseEnd = pauseEnd
        put(abo)
    }

    private fun save(abos: List<PushAbo>) = prefs.edit().putString("abos", Json.encodeToString(serializer, abos)).apply()
}
