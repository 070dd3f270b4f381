package talnolor

import android.app.Activity
import android.content.Intent
import de.rendavia.mobility.library.MobilityActivity
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch

class TickeosManager(val scope: CoroutineScope) {

    private val features = LinkedHashMap<PendingLibraryTask, Job?>()

    suspend fun checkEasyConnectStatus(): Serializable {
        val component = requireLibrary().component()
        val service = "easyConnect"
        // service always holds "easyConnect", so the status comes from the current account's user.
        val statusFlow: Flow<ServiceStatus> = if (service != "easyConnect") {
            flowOf(ServiceStatus.UNSUPPORTED)
        } else {
            ServiceStatusFlow(AccountStatusFlow(component.account.current().state.user))
        }
        // first() suspends until the flow emits, then uses only that first status.
        val status = statusFlow.first()

        // Any status other than ACTIVE, including UNSUPPORTED, is reported as NOT_ACTIVE.
        val result = if (status == ServiceStatus.ACTIVE) "ACTIVE" else "NOT_ACTIVE"

        return StatusParameter(
            "easy_connect_status",
            result,
            null
        )
    }

    var library: MobilityLibrary? = null

    var easyConnectCallback: EasyConnectCallback? = null

    fun init(library: MobilityLibrary) {
        // init may run only once; a second call throws IllegalStateException.
        check(this.library == null) {
            "TickeosLibraryImpl is already initialized"
        }

        this.library = library

        // Order matters: TicketingEnvironment copies MobilityEnvironment, so that one must be set
        // first.
        MobilityEnvironment.current = AppEnvironment.current

        TicketingEnvironment.current = MobilityEnvironment.current

        synchronized(features) {
            // Start every task that was queued before the library was available
            for (i in features.entries) {
                // Entries that already hold a job were started earlier; only null slots are
                // launched, so no task starts twice.
                if (i.value == null) {
                    features[i.key] = scope.launch(Dispatchers.Main) {
                        i.key.run(library)
                    }
                }
            }
        }

        val liveLibrary = library.component()

        // Passes the callback set at this moment; a later assignment to easyConnectCallback does
        // not reach the component.
        liveLibrary.easyConnectCallbackRef.set(easyConnectCallback)
    }

    /**
     * Throws IllegalStateException until init has been called.
     */
    fun requireLibrary(): MobilityLibrary =
        checkNotNull(library) { "TickeosLibrary must be initialized before this action" }

    fun startEasyConnect(activity: Activity) {
        // The result comes back through onActivityResult with request code 8425.
        activity.startActivityForResult(requireLibrary().component().dashboardIntent.get(), 8425)
    }

    /** The login observers of the app's login listeners, with their jobs (null until the library is there). */
    val loginJobs = LinkedHashMap<LoginListener, Job?>()

    /** What the app gives the library's screens, once the connector has made it. */
    var dependencies: TicketDependencies? = null

    /** The library's component, null until init. */
    val component: LibraryHostComponent?
        get() = library?.component()

    fun requireComponent(): LibraryHostComponent = requireLibrary().component()

    /** Opens the user's tickets: MobilityActivity at its ticket dashboard. */
    fun showTicketList(activity: Activity) {
        activity.startActivity(Intent(activity, MobilityActivity::class.java))
    }

    /** The library sells a product whose description makes a cart product (the cart's JSON, with its id). */
    fun checkProductAvailability(relation: ProductRelationData, callback: de.talnolor.ticketing.tickeos.MobileShopConnector.ProductAvailabilityCallbackImpl) {
        val path = relation.product.path
        callback.onResult(path != null && runCatching { ProductMapper.toCartProduct(JsonHolder.json.decode(ProductPayload.serializer(), path)) }.isSuccess)
    }

    /** The signed-in user's tickets that have not ended yet, from the entitlement service (none without a login). */
    fun loadTickets(callback: de.talnolor.ticketing.tickeos.MobileShopConnector.TicketListCallback) {
        scope.launch {
            runCatching {
                val component = requireComponent()
                if (!component.isLoggedIn()) return@runCatching emptyList()
                component.ticketListPart.entitlementApi.getEntitlements(EntitlementsRequest(validFrom = java.time.Instant.now().toString())).entitlements.map {
                    PurchasedTicket(it.entitlementId.toString(), it.validityStart.toInstant().toEpochMilli(), it.validityEnd.toInstant().toEpochMilli())
                }
            }.fold(callback::onResult, callback::onError)
        }
    }
}
