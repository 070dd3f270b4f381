package talnolor

import android.content.Context
import de.rendavia.mobility.library.LibraryInstanceFactory
import de.talnolor.app.MainConfig
import kotlinx.coroutines.CoroutineScope
import java.time.ZoneId

/** The app's ticketing library: [initialize] starts it, [component] is its component from then on. */
interface MobilityLibrary {
    fun component(): LibraryHostComponent
}

/**
 * Starts the ticketing library for the app: builds its component with LibraryInstanceFactory for
 * the backend environment [initialize] names, and registers it, so MobilityActivity and the
 * library's screens find it. The backend's base URL is the system property mobility.url, else
 * config key MOBILITY_URL.
 */
class TickeosApiModule : MobilityLibrary {
    private var component: LibraryHostComponent? = null

    /** The scope the library's work runs in. */
    lateinit var scope: CoroutineScope
        private set

    fun initialize(scope: CoroutineScope, context: Context, environment: String) {
        this.scope = scope
        AppEnvironment.current = environment
        val baseUrl = System.getProperty("mobility.url") ?: MainConfig.instance.properties.getString("MOBILITY_URL", "")
        val created = LibraryInstanceFactory().create(
            context.applicationContext,
            LibraryClient(baseUrl),
            AuthConfig(context.packageName, "${context.packageName}.eos.mobility://auth"),
            environment,
            ZoneId.of("Europe/Berlin"),
            LibraryStorage(),
            object : LoginUserCallback {},
        ) as LibraryHostComponent
        DependencyResolver.register(created)
        DependencyResolver.register(created.purchasePart.paymentScreens)
        component = created
    }

    /** Throws IllegalStateException before [initialize]. */
    override fun component(): LibraryHostComponent = checkNotNull(component) { "TickeosApiModule is not initialized" }
}

/** Makes the library module of TickeosInitializer; [id] is the variant's number, 1 the only one. */
class TickeosApiModuleFactory(private val id: Int) : () -> TickeosApiModule {
    override fun invoke(): TickeosApiModule = TickeosApiModule()
}
