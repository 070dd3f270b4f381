package talnolor

import android.util.Log

// What the app's ticketing connector (MobileShopConnector) hands to and gets from its callers.

/** The library that sells a ticket product. */
enum class ProductLibrary { EOS }

/** A feature of the ticketing library that this app has not enabled. */
class DisabledFeatureException(message: String) : Exception(message)

/** The user's login and logout, as the library's login state tells them. */
interface LoginListener {
    fun onUserLoggedIn()

    fun onUserLoggedOut()
}

/** Told of products that the library hands to the app. */
interface ExternalProductListener

/** Receives products that the library hands to the app. */
class ProductReceiver

/** The status of a request to the library's backend. */
class HttpResponseStatus

interface StorageDeleteCallback {
    fun onError()
}

interface StorageResultCallback {
    fun onError()
}

interface CustomerDataRequestCallback {
    fun onError()
}

/** A value of the customer's storage at the backend, or the error that it could not be read. */
interface StorageFetchCallback {
    fun onResult(value: String)

    fun onError()
}

/** Passes a storage read on to the app's callback. */
class StorageFetchAdapter(private val callback: StorageFetchCallback) : StorageFetchCallback by callback

fun interface AccessTokenRequestCallback {
    fun onAccessToken(token: String)
}

/** Told of the tracking events of the library. */
interface TrackingListener

/** The backends that tracking has been set up for. */
class TrackingCollector {
    val backends = linkedSetOf<String>()
}

/** The dependencies that the app gives the library's screens: the drawer and the banner part. */
class TicketDependencies {
    var ticketDependency: TicketDependency? = null
    var callbackDependency: TicketCallbackDependency? = null
}

/** A ticket the user bought, valid from and until the given times (ms). */
class PurchasedTicket(val ticketId: String, val validFrom: Long, val validUntil: Long)

/** A tariff product and what relates to it for the library. */
class ProductRelationData {
    lateinit var product: de.talnolor.data.TariffProductData
}

/** The backend keys of a key: one key, or several separated by commas. */
object BackendKeyParser {
    fun parse(key: String): Set<String> = key.split(',').map { it.trim() }.filter { it.isNotEmpty() }.toSet()
}

/** The log of the ticketing parts, under the tag set last. */
object Logger {
    @Volatile
    private var tag = "talnolor"

    fun tag(tag: String) {
        this.tag = tag
    }

    fun log(error: Throwable, message: String) {
        Log.w(tag, message, error)
    }

    fun d(error: Throwable, message: String) = log(error, message)
}
