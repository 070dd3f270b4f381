package talnolor

import android.app.Activity
import android.content.Context
import android.content.Intent
import de.rendavia.mobility.library.MobilityActivity
import de.talnolor.ticketing.tickeos.MobileShopConnector
import haf.TickeosInitializer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlin.coroutines.Continuation

// The work of MobileShopConnector: the library's screens it opens and what it asks the library.

/** Opens the library's screen of the shell's [intent] for a result under the connector's request code. */
private fun openLibrary(connector: MobileShopConnector, activity: Activity, trackingTag: String?, intent: (ShellDependencies) -> Intent) {
    TickeosInitializer.ensureInitialized(activity)
    TickeosInitializer.tickeosManager.dependencies?.let { it.ticketDependency?.tag = trackingTag; it.callbackDependency?.tag = trackingTag }
    activity.startActivityForResult(intent(TickeosInitializer.tickeosManager.requireComponent().shell), connector.requestCode)
}

/** The library's login (conditional login, then the profile). */
class LoginScreenTask(private val connector: MobileShopConnector, private val trackingTag: String?, private val activity: Activity, embedded: Boolean) : Runnable {
    override fun run() = openLibrary(connector, activity, trackingTag) { it.loginIntent.get() }
}

/** The user's personal data: the profile, behind the login. */
class PersonalDataScreenTask(private val connector: MobileShopConnector, private val trackingTag: String?, private val activity: Activity, embedded: Boolean) : Runnable {
    override fun run() = openLibrary(connector, activity, trackingTag) { it.loginIntent.get() }
}

/** The library's products: its cart, where the shop's products are chosen. */
class ProductListScreenTask(
    private val connector: MobileShopConnector,
    private val trackingTag: String?,
    private val activity: Activity,
    embedded: Boolean,
    categoryCallback: MobileShopConnector.CategoryListCallback,
) : Runnable {
    override fun run() = openLibrary(connector, activity, trackingTag) { Intent(it.createCartIntentUseCase.context, MobilityActivity::class.java).setAction("de.rendavia.mobility.CART") }
}

/** The user's tickets: the library's ticket dashboard. */
class TicketMenuTask(private val connector: MobileShopConnector, private val backendKey: String?, ticketType: Int, private val activity: Activity) : Runnable {
    override fun run() = openLibrary(connector, activity, backendKey) { it.dashboardIntent.get() }
}

/** Only the selected backend is served: any other is a disabled feature. */
private fun requireSelectedBackend(backend: String) {
    val selected = TickeosInitializer.overrideEnv ?: "avv-prod"
    if (backend != selected) throw DisabledFeatureException("backend $backend is not enabled")
}

/** Sets up tracking for [backend]. */
class TrackingInitTask(private val context: Context, private val backend: String, private val collector: TrackingCollector) : Runnable {
    override fun run() {
        requireSelectedBackend(backend)
        collector.backends += backend
    }
}

/** Starts the library for the ticket backend [backend]. */
class TicketBackendInitTask(private val context: Context, private val backend: String) : Runnable {
    override fun run() {
        requireSelectedBackend(backend)
        TickeosInitializer.ensureInitialized(context)
    }
}

/** Starts the library for [backend] on behalf of [connector]. */
class BackendInitTask(private val context: Context, private val backend: String, private val connector: MobileShopConnector) : Runnable {
    override fun run() {
        requireSelectedBackend(backend)
        TickeosInitializer.ensureInitialized(context)
    }
}

/** The name of the logged-in user, null without a login. */
class CurrentUserQuery(private val controller: TickeosManager, completion: Continuation<*>?) : suspend (CoroutineScope) -> String? {
    override suspend fun invoke(scope: CoroutineScope): String? =
        controller.requireComponent().authPart.authRepository.getAuthState(AuthType.USER)?.let { it.username ?: it.email }
}

/** Whether a user is logged in to the library. */
class LoginStateQuery(private val controller: TickeosManager, completion: Continuation<*>?) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean = controller.requireComponent().isLoggedIn()
}

/** Tells [listener] of every login and logout from now on. */
class LoginStateObserver(private val component: LibraryHostComponent, private val listener: LoginListener, completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        component.authPart.userTokenService.isAuthenticatedFlow.distinctUntilChanged().drop(1).collect { loggedIn ->
            if (loggedIn) listener.onUserLoggedIn() else listener.onUserLoggedOut()
        }
    }
}

/** Reads [key] of the customer's storage [name]; the library keeps none for the app, so it answers with the error. */
class StorageReadTask(
    private val name: String,
    private val key: String,
    private val callback: StorageFetchCallback,
    private val controller: TickeosManager,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = callback.onError()
}
