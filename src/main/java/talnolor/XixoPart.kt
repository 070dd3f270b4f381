package talnolor

import android.content.Context
import de.rendavia.mobility.xixo.model.belteria.BelteriaCiBoNotificationActionService
import de.rendavia.mobility.xixo.model.belteria.NotificationExtras
import de.talnolor.app.MainConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

/** Injects the XiXo parts that Android creates. */
interface XixoComponent {
    fun inject(service: BelteriaCiBoNotificationActionService)

    fun inject(fragment: AccountingFragment)

    /** The accounting of a checked-out trip's ticket (checkin-4). */
    fun accountingUseCase(): GetAccountingUseCase
}

/**
 * The XiXo check-in of the library component: the user's check-in session on the CiBo backend
 * (system property cibo.url, else config key CIBO_URL), set up by BelteriaControllerInitializer
 * on first use, with the status and ticket the screens show.
 */
class XixoPart(context: Context, tokens: UserTokenService, authStates: kotlinx.coroutines.flow.Flow<List<de.rendavia.mobility.auth.persistence.database.AuthEntity>>) {
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    val stateService = StateService()

    val ticketService = TicketService()

    /** The AVV tenant's configuration (ConfigRegistry). */
    val configuration by lazy {
        ConfigRegistry().search("avv", "avv", System.getProperty("cibo.url") ?: MainConfig.instance.properties.getString("CIBO_URL", ""), emptyList())
    }

    private val provider by lazy {
        BelteriaControllerProvider(
            context, configuration, tokens, stateService, ticketService,
            BelteriaCheckInCallbacks(stateService, ticketService, NotificationExtras(context)), authStates, scope,
        )
    }

    /** The controller once the set-up ran; the set-up starts with the first use. */
    val controller: Deferred<BelteriaController> by lazy { scope.async { BelteriaControllerInitializer(provider).run() } }

    /** The accounting over the user's check-in session. */
    fun accountingUseCase(zone: java.time.ZoneId): GetAccountingUseCase =
        AccountingUseCase(scope.async { controller.await().currentSession()!! }, Dispatchers.Default, zone)

    fun inject(service: BelteriaCiBoNotificationActionService) {
        service.controller = controller
        service.applicationScope = scope
    }
}
