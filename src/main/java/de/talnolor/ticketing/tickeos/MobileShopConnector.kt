/*
 * Connects the app's ticketing interface to a ticket library reached through
 * TickeosInitializer.tickeosManager. Most methods first call TickeosInitializer.ensureInitialized
 * and then do one of three things: run a screen task through runSafely, launch a coroutine on the
 * manager's scope, or turn a library callback into a suspend result with suspendCoroutine. The
 * manager holds the shared state: its dependencies carry the tracking tag, and loginJobs holds one
 * observer job per login adapter. initialize must run with a dependency flag set before
 * setTrackingTag has any effect, because the tag is only written into dependencies that already
 * exist.
 */
package de.talnolor.ticketing.tickeos

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import de.rendavia.mobility.library.MobilityActivity
import de.talnolor.data.TariffProductData
import de.talnolor.ticketing.EosLoginEventListener
import de.talnolor.ticketing.EosPurchaseEventListener
import de.talnolor.ticketing.TicketEosConnector
import haf.TickeosInitializer
import talnolor.AccessTokenRequestCallback
import talnolor.BackendInitTask
import talnolor.BackendKeyParser
import talnolor.CartProduct
import talnolor.CurrentUserQuery
import talnolor.CustomerDataRequestCallback
import talnolor.DisabledFeatureException
import talnolor.ExternalProductListener
import talnolor.HttpResponseStatus
import talnolor.JsonHolder
import talnolor.Logger
import talnolor.LoginListener
import talnolor.LoginScreenTask
import talnolor.LoginStateObserver
import talnolor.LoginStateQuery
import talnolor.MobilityProduct
import talnolor.NavigationActivity
import talnolor.PersonalDataScreenTask
import talnolor.Price
import talnolor.ProductConversionException
import talnolor.ProductLibrary
import talnolor.MobileShopConnectorTask
import talnolor.MobileShopLaunchTask
import talnolor.ProductListScreenTask
import talnolor.ProductMapper
import talnolor.ProductParseException
import talnolor.ProductPayload
import talnolor.ProductReceiver
import talnolor.ProductRelationData
import talnolor.ProductType
import talnolor.PurchasedTicket
import talnolor.StorageDeleteCallback
import talnolor.StorageFetchAdapter
import talnolor.StorageFetchCallback
import talnolor.StorageReadTask
import talnolor.StorageResultCallback
import talnolor.TicketBackendInitTask
import talnolor.TicketCallbackDependency
import talnolor.TicketDependencies
import talnolor.TicketDependency
import talnolor.TicketMenuTask
import talnolor.TicketWebOverviewScreen
import talnolor.TrackingCollector
import talnolor.TrackingInitTask
import talnolor.TrackingListener
import java.util.ArrayList
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class MobileShopConnector : TicketEosConnector() {

    override val requestCode = 8425
    override val backPressResultCode = 3

    /** The shop whose catalog opens next (MobileShopConnectorTask). */
    private var shop: String? = null

    fun setShopId(id: String) {
        shop = id
    }

    /** The shop's product catalog: the library's products, chosen in its cart. */
    fun forwardToProductCategoryCatalog(activity: Activity, callback: CategoryListCallback) =
        ProductListScreenTask(this, TickeosInitializer.tickeosManager.dependencies?.ticketDependency?.tag, activity, false, callback).run()

    /**
     * Instance entry point to the companion helper, so callers holding the connector can set the
     * tag that later screens read.
     */
    fun setTrackingTag(tag: String?) = Companion.setTrackingTag(tag)

    fun noTransition(activity: Activity?) = Companion.noTransition(activity)

    /**
     * add does not check for duplicates, so the same listener can appear twice; remove takes out
     * only the first equal entry.
     */
    private val externalProductReceivers = mutableListOf<ExternalProductListener>()
    private val externalProductReceiver = ProductReceiver()
    /**
     * Maps each caller's listener to the adapter used as the key in the manager's loginJobs.
     * Adapters compare by identity, so removeLoginEventListener must look up this exact instance
     * to find and cancel its job.
     */
    private val loginListeners = mutableMapOf<EosLoginEventListener, LoginListener>()

    /**
     * Forwards the library's login and logout events unchanged to the wrapped listener.
     */
    private class LoginListenerAdapter(private val listener: EosLoginEventListener) : LoginListener {
        override fun onUserLoggedIn() = listener.onUserLoggedIn()
        override fun onUserLoggedOut() = listener.onUserLoggedOut()
    }

    @Suppress("EmptyMethod")
    class CategoryListCallback()

    /** Hands the library's answer, whether it sells the product, back to isTicketAvailable. */
    class ProductAvailabilityCallbackImpl(private val continuation: Continuation<Boolean>) {
        /**
         * A continuation can be resumed only once, so the library must call onResult exactly once
         * per check; a second call throws IllegalStateException.
         */
        fun onResult(available: Boolean) = continuation.resume(available)
    }

    /** Hands the library's tickets, or its failure, back to getValidTicketsList. */
    class TicketListCallback(private val continuation: Continuation<List<PurchasedTicket>>) {
        fun onResult(tickets: List<PurchasedTicket>) = continuation.resume(tickets)

        /**
         * This makes the suspendCoroutine in getValidTicketsList rethrow the library's error to
         * its caller instead of returning a list.
         */
        fun onError(error: Throwable) = continuation.resumeWithException(error)
    }

    @Suppress("EmptyMethod")
    class CustomerDataCallback()

    @Suppress("EmptyMethod")
    class EmptyStorageCallback()

    @Suppress("EmptyMethod")
    class AccessTokenCallback()

    private class StorageSaveCallback(val callback: StorageResultCallback)

    /**
     * Preallocates the list to the input size and maps each cart product in order. A price is
     * built only when both value and currency are present, so a product with a value but no
     * currency gets a null price. Every product is marked STANDARD.
     */
    private fun List<CartProduct>.toParcelable(): ArrayList<MobilityProduct> {
        return mapTo(ArrayList(size)) { product ->
            val priceValue = product.priceValue
            val priceCurrency = product.priceCurrency
            MobilityProduct(
                product.resolvedExternalProduct,
                product.productAuthorization,
                product.data,
                if (priceValue != null && priceCurrency != null) {
                    Price(priceValue, priceCurrency)
                } else null,
                product.orderId,
                ProductType.STANDARD,
            )
        }
    }

    override fun addExternalProductReceiver(listener: ExternalProductListener) {
        externalProductReceivers.add(listener)
    }

    /**
     * Reuses the adapter stored for this listener, so registering the same listener twice keeps
     * one adapter. The lock on loginJobs ensures each adapter gets at most one running observer.
     */
    override fun addLoginEventListener(listener: EosLoginEventListener) {
        val adapter = (loginListeners[listener] as? LoginListenerAdapter) ?: LoginListenerAdapter(listener)
        val controller = TickeosInitializer.tickeosManager
        synchronized(controller.loginJobs) {
            // A job already exists for this adapter, so the method returns without changing either
            // map.
            if (controller.loginJobs[adapter] != null) {
                return
            }
            val component = controller.component
            // With no component yet, null is stored as the job, so a later call for the same
            // listener passes the check above and tries again.
            controller.loginJobs[adapter] = component?.let {
                // LoginStateObserver runs on the main dispatcher within the manager's scope, so
                // cancelling the stored job stops the callbacks.
                controller.scope.launch(Dispatchers.Main, block = LoginStateObserver(it, adapter, null))
            }
        }
        // Recorded after the lock, so removeLoginEventListener can find the same adapter later.
        loginListeners[listener] = adapter
    }

    override fun addPurchaseEventListener(listener: EosPurchaseEventListener) {
        // purchase events are not forwarded
    }

    /**
     * Storage deletion always completes by calling callback.onError.
     */
    override fun deleteFromCustomerStorage(
        context: Context,
        name: String,
        key: String,
        callback: StorageDeleteCallback
    ) {
        EmptyStorageCallback()
        HttpResponseStatus()
        callback.onError()
    }

    /**
     * runBlocking blocks the calling thread until CurrentUserQuery finishes on the manager.
     */
    override fun getCurrentUser(context: Context): String? {
        TickeosInitializer.ensureInitialized(context)
        val controller = TickeosInitializer.tickeosManager
        return runBlocking(block = CurrentUserQuery(controller, null))
    }

    override fun getCustomerData(context: Context, callback: CustomerDataRequestCallback) {
        CustomerDataCallback()
        HttpResponseStatus()
        callback.onError()
    }

    /**
     * Does not block: StorageReadTask runs on the manager's scope and delivers its result through
     * StorageFetchAdapter, which wraps the caller's callback.
     */
    override fun getFromCustomerStorage(
        context: Context,
        name: String,
        key: String,
        callback: StorageFetchCallback
    ) {
        val fetchCallback = StorageFetchAdapter(callback)
        val controller = TickeosInitializer.tickeosManager
        controller.scope.launch(block = StorageReadTask(name, key, fetchCallback, controller, null))
    }

    /**
     * Returns the backend key that initialize stored, or "avv-prod" when initialize was called
     * without a key.
     */
    override fun getSelectedBackend(context: Context): String {
        return TickeosInitializer.overrideEnv ?: "avv-prod"
    }

    override suspend fun getValidTicketsList(context: Context): List<String> {
        // The time is taken before the tickets load, so a ticket that expires during the request
        // still counts as valid.
        val now = System.currentTimeMillis()
        // Suspends until loadTickets calls TicketListCallback. onError makes this call throw.
        val tickets = suspendCoroutine<List<PurchasedTicket>> { continuation ->
            val callback = TicketListCallback(continuation)
            TickeosInitializer.ensureInitialized(context)
            TickeosInitializer.tickeosManager.loadTickets(callback)
        }
        // only tickets valid at the time of the request
        return tickets
            .filter { it.validFrom < now && it.validUntil > now }
            .map { it.ticketId }
    }

    /**
     * Matches isBackendSelectionRequired and showBackendSelectionDialog, which also report that
     * the user cannot pick a backend.
     */
    override fun hasFeatureBackendSelectableByUser(): Boolean {
        return false
    }

    override fun initTracking(context: Context, trackingListener: TrackingListener, backendKey: String?) {
        val collector = TrackingCollector()

        // With no key, all three known backends are initialised; otherwise only those that
        // BackendKeyParser returns.
        val backends = backendKey?.let {
            BackendKeyParser.parse(it)
        } ?: setOf("avv-prod", "avv-int", "avv-qa")

        for (backend in backends) {
            // Every backend shares one collector. runSafely ignores a DisabledFeatureException
            // from one backend, so the remaining backends still run.
            runSafely(TrackingInitTask(context, backend, collector))
        }
    }

    override fun initialize(
        context: Context,
        key: String?,
        from: String?,
        to: String?,
        isTicketBackendCallbackNeeded: Boolean,
        isTicketDependencyNeeded: Boolean,
        passIssuePunktualNeeded: Boolean,
        initialMenuTag: String
    ) {
        val backends = key?.let {
            if (from != null && to != null) {
                // ignored
            }
            // An unknown key throws before overrideEnv is set, so a rejected call leaves
            // getSelectedBackend unchanged.
            if (it !in setOf("avv-prod", "avv-int", "avv-qa")) {
                throw IllegalArgumentException("Unknown backend key $it")
            }
            TickeosInitializer.overrideEnv = it
            BackendKeyParser.parse(it)
        } ?: setOf("avv-prod", "avv-int", "avv-qa")

        TickeosInitializer.ensureInitialized(context)
        TickeosInitializer.ensureInitialized(context)
        TickeosInitializer.ensureInitialized(context)

        // The ticket-backend tasks for all backends run before any BackendInitTask, which receives
        // this connector.
        if (isTicketBackendCallbackNeeded) {
            for (backend in backends) {
                runSafely(TicketBackendInitTask(context, backend))
            }
        }

        for (backend in backends) {
            runSafely(BackendInitTask(context, backend, this))
        }

        if (isTicketDependencyNeeded) {
            val ticketDependency = TicketDependency(initialMenuTag)
            val controller = TickeosInitializer.tickeosManager
            // The dependencies object is created only once and shared. When the component exists,
            // it is also set in the graph so the library sees the same instance. Both flags fill
            // fields of this one object.
            val dependencies = controller.dependencies ?: TicketDependencies().also { created ->
                controller.dependencies = created
                controller.component?.graph()?.let { it.ticketDependencies.set(created) }
            }
            // setTrackingTag later writes the tag into this dependency.
            dependencies.ticketDependency = ticketDependency
        }

        if (passIssuePunktualNeeded) {
            val callbackDependency = TicketCallbackDependency(initialMenuTag)
            val controller = TickeosInitializer.tickeosManager
            val dependencies = controller.dependencies ?: TicketDependencies().also { created ->
                controller.dependencies = created
                controller.component?.graph()?.let { it.ticketDependencies.set(created) }
            }
            dependencies.callbackDependency = callbackDependency
        }
    }

    override fun isBackendSelectionRequired(context: Context): Boolean {
        return false
    }

    override suspend fun isTicketAvailable(context: Context, tariffProductData: TariffProductData): Boolean {
        tariffProductData.service
        // Only products needing the EOS library are checked. Any other product returns false at
        // once, without initializing the library.
        val relationData = if (tariffProductData.requiredLibrary() == ProductLibrary.EOS) {
            ProductRelationData().also { it.product = tariffProductData }
        } else null
        if (relationData == null) {
            return false
        }
        // Suspends until checkProductAvailability reports through ProductAvailabilityCallbackImpl.
        return suspendCoroutine { continuation ->
            val callback = ProductAvailabilityCallbackImpl(continuation)
            TickeosInitializer.ensureInitialized(context)
            TickeosInitializer.tickeosManager.checkProductAvailability(relationData, callback)
        }
    }

    override fun isUserLoggedIn(context: Context): Boolean {
        TickeosInitializer.ensureInitialized(context)
        val controller = TickeosInitializer.tickeosManager
        // Blocks the calling thread, like getCurrentUser, until LoginStateQuery returns.
        return runBlocking(block = LoginStateQuery(controller, null))
    }

    override fun removeExternalProductReceiver(listener: ExternalProductListener) {
        externalProductReceivers.remove(listener)
    }

    override fun removeLoginEventListener(listener: EosLoginEventListener) {
        val adapter = loginListeners[listener]
        if (adapter != null) {
            val controller = TickeosInitializer.tickeosManager
            // Looks up and cancels the job under the same lock that addLoginEventListener holds,
            // so neither method sees a half-updated entry.
            val removed = synchronized(controller.loginJobs) {
                val job = controller.loginJobs.remove(adapter)
                job?.cancel()
                job != null
            }
            // The mapping is dropped only when a job was removed. A listener whose job was stored
            // as null stays in loginJobs and in loginListeners.
            if (removed) {
                loginListeners.remove(listener)
            }
        }
    }

    override fun requestAccessToken(context: Context, clientId: String, callback: AccessTokenRequestCallback) {
        AccessTokenCallback()
        callback.onAccessToken(clientId)
    }

    override fun saveIntoCustomerStorage(
        context: Context,
        name: String,
        key: String,
        value: String,
        callback: StorageResultCallback
    ) {
        val saveCallback = StorageSaveCallback(callback)
        // The save always completes by calling onError.
        saveCallback.callback.onError()
    }

    override fun showBackendSelectionDialog(
        context: Context,
        cancelable: Boolean,
        listener: DialogInterface.OnDismissListener?
    ): Boolean {
        // Always returns false. No dialog is shown and the dismiss listener is never called.
        return try {
            throw DisabledFeatureException(
                "The Feature \"Backend Selectable By User\" is disabled. Please contact us, if you expected different behavior."
            )
        } catch (_: DisabledFeatureException) {
            false
        }
    }

    override fun showLoginScreen(activity: Activity, embedded: Boolean, trackingTag: String?) {
        // If the feature is disabled, runSafely ignores the exception and no screen opens.
        runSafely(LoginScreenTask(this, trackingTag, activity, embedded))
    }

    override fun showPersonalDataScreen(activity: Activity, embedded: Boolean, trackingTag: String?) {
        runSafely(PersonalDataScreenTask(this, trackingTag, activity, embedded))
    }

    override fun showProduct(
        activity: Activity,
        tariffProductData: TariffProductData,
        embedded: Boolean,
        trackingTag: String?
    ) {
        tariffProductData.service
        // Same EOS check as isTicketAvailable. For any other product the method does nothing, not
        // even the transition override.
        val relationData = if (tariffProductData.requiredLibrary() == ProductLibrary.EOS) {
            ProductRelationData().also { it.product = tariffProductData }
        } else null
        if (relationData != null) {
            setTrackingTag(trackingTag)
            // Flat-fare products only initialize the library and do not open the cart.
            if (relationData.product.isFlatFare) {
                TickeosInitializer.ensureInitialized(activity)
            } else {
                TickeosInitializer.ensureInitialized(activity)
                val controller = TickeosInitializer.tickeosManager
                var products: List<CartProduct> = emptyList()
                // A missing path throws, unlike malformed JSON, which is logged below and leads to
                // an empty cart.
                val path = relationData.product.path
                    ?: throw IllegalArgumentException("missing cart product json")
                // Either exception from decoding yields a null payload, so the cart still opens,
                // with no products.
                val payload = try {
                    JsonHolder.json.decode(ProductPayload.serializer(), path)
                } catch (e: ProductParseException) {
                    Logger.tag("mobility:api-mobileshop")
                    Logger.log(e, "malformed json in product path")
                    null
                } catch (e: IllegalArgumentException) {
                    Logger.tag("mobility:api-mobileshop")
                    Logger.log(e, "json does not match expected product structure")
                    null
                }
                if (payload != null) {
                    try {
                        products = listOf(ProductMapper.toCartProduct(payload))
                    } catch (_: ProductConversionException) {
                        // the cart is opened without products
                    }
                }
                // The `!!` throws if the component has no graph; the cart needs the graph's
                // launcher context to build the intent.
                val graph = controller.requireComponent().graph()!!
                val mobilityProducts = products.toParcelable()
                val intent = Intent(graph.cartLauncher.context, MobilityActivity::class.java)
                    .setAction("de.rendavia.mobility.CART")
                intent.putParcelableArrayListExtra("de.rendavia.mobility.CART_PRODUCTS", mobilityProducts)
                // Started with requestCode, so the result of the cart activity can be matched to
                // this connector.
                activity.startActivityForResult(intent, requestCode)
            }
            // Runs for both flat-fare and cart products, so no animation plays when the method
            // returns.
            noTransition(activity)
        }
    }

    override fun showProductListScreenByCategoryId(
        activity: Activity,
        embedded: Boolean,
        categoryType: String,
        categoryIdentifier: String,
        trackingTag: String?
    ) {
        val categoryCallback = CategoryListCallback()
        TickeosInitializer.ensureInitialized(activity)
        // The tag is written into the dependencies before the task runs, so the screen it opens
        // can read it.
        setTrackingTag(trackingTag)
        runSafely(MobileShopConnectorTask(this, categoryIdentifier, activity, embedded, categoryCallback))
    }

    override fun showPurchasedTicket(context: Context, ticketID: String, backendKey: String?) {
        // The backend key becomes the tracking tag here.
        setTrackingTag(backendKey)
        TickeosInitializer.ensureInitialized(context)
        // In the app's activity, the ticket opens on the current stack, above the web overview.
        (context as? NavigationActivity)?.screenNavigation()?.pushScreen(TicketWebOverviewScreen.newInstance(ticketID), 0)
    }

    override fun showSettingsScreen(activity: Activity, embedded: Boolean, trackingTag: String?) {
        runSafely(MobileShopLaunchTask(this, trackingTag, activity, embedded))
    }

    override fun showTicketListScreen(activity: Activity, notValidTickets: Boolean, backendKey: String?) {
        setTrackingTag(backendKey)
        TickeosInitializer.ensureInitialized(activity)
        // The list is opened by the manager; this method only sets the tag and suppresses the
        // transition.
        TickeosInitializer.tickeosManager.showTicketList(activity)
        noTransition(activity)
    }

    override fun showTicketsScreen(activity: Activity, ticketType: Int, backendKey: String?) {
        // The backend key goes straight to TicketMenuTask and is not written as a tracking tag.
        runSafely(TicketMenuTask(this, backendKey, ticketType, activity))
    }

    override fun showXiXoDashboard(context: Context, trackingTag: String?) {
        setTrackingTag(trackingTag)
        val controller = TickeosInitializer.tickeosManager
        // The dashboard intent comes from the component graph; the `!!` throws if the graph is
        // missing, and the intent is started from the caller's context.
        val intent = controller.requireComponent().graph()!!.dashboardIntent.get()
        context.startActivity(intent)
    }

    companion object {
        /**
         * Writes the same tag into both dependencies. When dependencies or either dependency is
         * null, that write is skipped.
         */
        internal fun setTrackingTag(tag: String?) {
            val dependencies = TickeosInitializer.tickeosManager.dependencies
            dependencies?.ticketDependency?.tag = tag
            dependencies?.callbackDependency?.tag = tag
        }

        internal fun noTransition(activity: Activity?) {
            // Passing 0 for both animations disables the enter and exit transition of the activity
            // change just started.
            activity?.overridePendingTransition(0, 0)
        }

        /**
         * Only DisabledFeatureException is caught, so the task is skipped quietly when its feature
         * is off. Any other exception reaches the caller.
         */
        private fun runSafely(runnable: Runnable) {
            try {
                runnable.run()
            } catch (_: DisabledFeatureException) {
                // ignored
            }
        }
    }
}
