package de.talnolor.data.ticketing

import android.content.Context
import haf.TickeosInitializer
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import talnolor.setClientAndUser

/** How an entitlement's content is shown: an HTML page, or by the ticketing library. */
enum class EntitlementType { HTML, LIB }

/** How far an entitlement's content has loaded. */
enum class LoadingState { PENDING, LOADED, FAILED }

/**
 * What the app knows of an entitlement: its id, where its content loads from, and its kind; a stored
 * sharing booking's (table entitlementMeta) also its texts, times, status and bookee.
 */
class EntitlementMeta(
    val id: String,
    val loadURL: String?,
    val entitlementObjectType: EntitlementType?,
    val sortingIndex: Int = 0,
    val name: String? = null,
    val info: String? = null,
    val price: String? = null,
    val providerIconUrl: String? = null,
    val errorURL: String? = null,
    val loadingState: LoadingState? = null,
    val httpStatus: Int = 0,
    val purchasedAt: Long = 0,
    val validFrom: Long = 0,
    val validUntil: Long = 0,
    val entitlementStatus: talnolor.EntitlementStatus? = null,
    val bookingId: String? = null,
    val entitlementOptions: List<String>? = null,
    val displayState: Map<String, String>? = null,
    val bookeeType: talnolor.BookeeType? = null,
)

/** An entitlement's content as loaded from its [EntitlementMeta.loadURL]. */
class EntitlementContent(val value: String?)

class Entitlement(val metadata: EntitlementMeta, val content: EntitlementContent?)

/**
 * The user's entitlements as the ticketing provider's web pages show them: a ticket's page is
 * loaded from the library's backend (ticketing/tickets/<id>) with the user's login. Each load's
 * metadata (its state and HTTP status) is kept in the entitlements database.
 */
class EntitlementRepository private constructor() {
    private var database: Pair<Context, EntitlementsDatabase>? = null

    /** The application's entitlements database (file entitlements.db), opened on first use. */
    @Synchronized
    fun database(context: Context): EntitlementsDatabase {
        val app = context.applicationContext
        database?.let { (opened, db) -> if (opened === app) return db }
        return EntitlementsDatabase.create(app).also { database = app to it }
    }

    /** The entitlement [id] with its content; null where the backend has none for the user. */
    suspend fun getEntitlement(id: String): Entitlement? {
        val component = TickeosInitializer.tickeosManager.requireComponent()
        val url = component.client.baseUrl + "ticketing/tickets/" + id
        val response = component.authPart.httpClient.get(url) {
            setClientAndUser()
            expectSuccess = false
        }
        val loaded = response.status.isSuccess()
        val type = if (response.contentType()?.match(ContentType.Text.Html) == true) EntitlementType.HTML else EntitlementType.LIB
        val meta = EntitlementMeta(id, url, type, loadingState = if (loaded) LoadingState.LOADED else LoadingState.FAILED,
            httpStatus = response.status.value)
        withContext(Dispatchers.IO) { database(component.context).entitlementDao().insertAll(listOf(meta)) }
        if (!loaded) return null
        return Entitlement(meta, EntitlementContent(response.bodyAsText()))
    }

    companion object {
        val instance = EntitlementRepository()
    }
}
