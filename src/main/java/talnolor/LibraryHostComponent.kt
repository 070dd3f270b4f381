package talnolor

import android.content.Context
import android.content.Intent
import de.rendavia.mobility.agreements.ui.AgreementsFragmentFactory
import de.rendavia.mobility.library.LibraryComponent
import de.rendavia.mobility.library.MobilityActivity
import de.rendavia.mobility.library.XiXoRedirectFragment
import de.rendavia.mobility.library.XiXoRedirectNavGraph
import de.rendavia.mobility.customer.ui.CustomerNavGraphContributor
import de.rendavia.mobility.purchase.ui.CartNavGraphContributor
import de.rendavia.mobility.ticket.ui.common.TicketActivity
import de.rendavia.mobility.ticketlist.ui.TicketListNavGraph
import de.rendavia.mobility.zvp.ui.ConditionalLoginNavUseCase
import de.rendavia.mobility.zvp.ui.ZvpNavGraphContributor
import de.rendavia.mticket.MticketScreenComponents
import java.time.ZoneId
import java.util.concurrent.atomic.AtomicReference

/**
 * The library component that LibraryInstanceFactory.create builds for the app (the library's
 * generated graph, AppComponent, stays out of the build): it gives MobilityActivity the
 * nav-graph contributors of the library parts in the build and injects their screens. Its
 * sub-components are facets of this one object.
 */
class LibraryHostComponent(
    val context: Context,
    val client: LibraryClient,
    val auth: AuthConfig,
    val name: String,
    val zoneId: ZoneId,
    private val storage: LibraryStorage,
    val loginUserCallback: LoginUserCallback,
) : de.rendavia.mobility.auth.AuthComponent(), AuthComponent, LibraryComponent, LibraryGraph, SessionComponent, ConfigComponent, LocationComponent, NavigatorComponent, SettingsComponent,
    NetworkComponent, PreferencesComponent, RouterComponent, TrackerComponent, TicketingComponent, HistoryNavigator, ZvpUiComponent, JourneyOptionsInjector,
    AgreementsUiComponent, TicketActivityComponent, ErrorDialogComponent, CustomerUiComponent, CustomerEntryPoint, AddressEditArguments, ViewModelComponent,
    PurchaseUiComponent, CustomerActivityComponent, AuthUseCasesComponent, CustomerDataComponent, XixoComponent, StopSearchDependencies, FeatureComponent {

    /** The library parts' destinations; each part adds its contributor here when it comes in. */
    val navGraphContributors: Set<NavGraphContributor> = setOf(
        XiXoRedirectNavGraph, TicketListNavGraph(context, { navigationConfig.tariffSearchIntent.get() }) {
            // the host's stack of the same intent: its history, where its favourites stand
            navigationConfig.tariffSearchIntent.get()?.let { Intent(it).putExtra("EXTRA_STACK", "history") }
        }, ZvpNavGraphContributor(context), CartNavGraphContributor(context),
        CustomerNavGraphContributor(context), de.rendavia.mobility.payment.ui.PaymentNavGraphContributor(context),
        de.rendavia.mobility.xixo.ui.XixoNavGraph(context),
        de.rendavia.mobility.journeyoptions.ui.JourneyOptionsNavGraph(context), de.rendavia.mobility.auth.AuthNavigationModule.provideAuthNavGraphContributor(context),
    )

    override fun getAuthExceptionUiHandler() = de.rendavia.mobility.auth.AuthExceptionUiHandler(authPart.userTokenService)

    override val authService = AuthService { authPart.userTokenService.syncUserAuthState(true) }

    /** The login screen (auth-customer-1): its view model over the login part. */
    override fun inject(fragment: AuthFragment) {
        fragment.controller = AuthController()
        fragment.browserFactory = InjectingViewModelFactory.Factory(mapOf(AuthViewModel::class.java to { handle ->
            val presenters = AuthPresenterFactory { h, scope -> AuthPresenterImpl(h, scope, authPart.endpoints, auth, authPart.oAuthLogin) }
            AuthViewModel(presenters, authPart.userTokenService, authPart.oAuthLogin, auth, authPart.endpoints, kotlinx.coroutines.Dispatchers.Default, handle)
        }))
    }

    val account = AccountManager()

    val easyConnectCallbackRef = AtomicReference<EasyConnectCallback?>()

    /** Opens the login: MobilityActivity with the LOGIN action (auth-customer-2). */
    val loginIntent = LoginIntentProvider(this, InstanceHolder.of(context))

    /** Opens the XiXo dashboard: MobilityActivity with the XIXO action. */
    override val dashboardIntent get() = shell.xixoIntent

    private val navigationConfig = NavigationConfig()

    /** What the app's ticketing connector gives the library's screens (drawer, banner). */
    override val ticketDependencies = AtomicReference<TicketDependencies?>()

    override val cartLauncher get() = shell.createCartIntentUseCase

    /** What the host gets of the library (ticketing-shell-13): logout, the cart's context and the intents of its screens. */
    internal val shell by lazy {
        ShellDependencies(
            LogoutUseCase { authPart.userTokenService.logout() }, ContextHolder2(context), TicketIntentBuilder(context), this, this,
            AtomicReference(NavLayoutControllerFactory { _, activity ->
                ticketDependencies.get()?.let { MticketScreenComponents(activity, it.ticketDependency, it.callbackDependency) }
            }),
            loginIntent, DashboardIntent(context), XixoIntent(context), navigationConfig.tariffSearchIntent,
        )
    }

    /** The parts of the component that the app's connector uses. */
    fun graph(): LibraryGraph? = this

    /** The ticket dashboard and history (tickets-1, tickets-2). */
    val ticketListPart by lazy { TicketListPart(this) }

    /** The ticket viewer's sources by source key (tickets-3, tickets-4): the customer's purchased tickets. */
    val ticketSources by lazy { TicketSourceRouter(mapOf("zvp" to Provider<TicketDataSource> { ZvpTicketSource(ticketListPart.entitlementApi, ticketSecurity) })) }

    /** The barcode's security by its provider (tickets-6), for the viewer and the purchase. */
    val ticketSecurity = MultiplexGetTicketSecurityProviderUseCase(
        mapOf(TicketSecurityProvider.Backend::class.java to Provider<GetTicketSecurityProviderUseCase> { BackendTicketSecurity }),
    )

    override fun inject(activity: TicketActivity) {
        activity.factory = TicketViewModelProvider.Factory(ticketSources)
        activity.imageLoader = coil.ImageLoader(activity)
        activity.timeProvider = TimeProvider { java.time.Instant.now() }
    }

    override fun errorStateHolder() = ErrorStateHolder(context.applicationContext as android.app.Application)

    override fun dialogContext(): Context = context

    /** The cart, the purchase and the payment methods (purchase-payment). */
    val purchasePart by lazy { PurchasePart(this) }

    override fun inject(fragment: PersonalizationFragment) {
        fragment.viewModelFactory = purchasePart.viewModelFactory
    }

    @Suppress("EXPOSED_PARAMETER_TYPE")
    override fun inject(fragment: ControlMediumSelectionFragment) {
        fragment.viewModelFactoryFactory = purchasePart.controlMediumFactories
        // The sheet's current medium (argument CONTROL_MEDIUM of the purchase API) is moved to the view model's key.
        fragment.factory = ViewModelCreator(fragment)() as androidx.lifecycle.ViewModelProvider.Factory
    }

    /** The fellow travellers' contacts (tickets-9). */
    override val contacts by lazy { ContactRepository(context) }

    /** The traveller settings, a proto DataStore of TravelerInfo (tickets-8). */
    val travelerSettings by lazy {
        TravelerSettingsRepository(androidx.datastore.core.DataStoreFactory.create(TravelerInfoSerializer) { java.io.File(context.filesDir, "datastore/travelerInfo.pb") })
    }

    /** The journey options' and contact form's view models. */
    override val journeyOptionsViewModels by lazy {
        InjectingViewModelFactory.Factory(mapOf(
            JourneyOptionsViewModel::class.java to { handle -> JourneyOptionsViewModel(context.resources, travelerSettings, contacts, handle) },
            ContactViewModel::class.java to { handle -> ContactViewModel(GetContactUseCase(contacts), SaveContactUseCase(contacts), DeleteContactUseCase(contacts), handle) },
        ))
    }

    override fun inject(fragment: JourneyOptionsFragment) {
        fragment.viewModelFactory = journeyOptionsViewModels
    }

    /** The XiXo reservation calls (purchase-payment-14), on the auth part's client. */
    val reservationApi by lazy { ReservationApiClient(authPart.httpClient) }

    /** The device's ticket certificate and MOTICS ids, kept encrypted (tickets-6). */
    val certificateStore by lazy { MoticsCertificateStore().apply { sharedPreferences = context.getSharedPreferences("eos-mobility-motics", Context.MODE_PRIVATE) } }

    /** The MOTICS backend's device calls (tickets-7: attestation, keys, ticket certificate). */
    val moticsApi by lazy { MoticsApi(authPart.httpClient, kotlinx.coroutines.CoroutineScope(kotlinx.coroutines.Dispatchers.IO)) }

    /** The ticket history sends a user without a login to the conditional login. */
    override fun loginDestination() = de.rendavia.mobility.zvp.ui.R.id.eos_mob_zvp__nav_conditional_login

    fun navigationConfig(): NavigationConfig = navigationConfig

    override fun attachActivity(mobilityActivity: MobilityActivity) {
        mobilityActivity.navGraphContributors = navGraphContributors
        mobilityActivity.ticketListNavigation = InstanceProvider { TicketListNavigation() }
        mobilityActivity.loginNavUseCase = ConditionalLoginNavUseCase()
        mobilityActivity.contentWrapperFactory = shell.navLayoutControllerFactory.get()
    }

    @Suppress("EXPOSED_PARAMETER_TYPE")
    override fun register(xiXoRedirectFragment: XiXoRedirectFragment) {
        xiXoRedirectFragment.getXiXoRedirectTargetUseCase = GetXiXoRedirectTargetUseCase(this, this)
        xiXoRedirectFragment.conditionalLoginNavUseCase = ConditionalLoginNavUseCase()
        xiXoRedirectFragment.serviceManagementDestination = de.rendavia.mobility.zvp.ui.R.id.eos_mob_zvp__nav_fragment_service_management
        xiXoRedirectFragment.noServiceDestination = de.rendavia.mobility.customer.ui.R.id.eos_mob_customer__nav_fragment_service_list
        xiXoRedirectFragment.fallbackDestination = de.rendavia.mobility.xixo.ui.R.id.eos_mob_xixo__nav_graph_xixo
        xixoPart.controller.start()
    }

    /** The XiXo check-in (checkin-6): the user's check-in session, set up when the XiXo entry first opens. */
    val xixoPart by lazy { XixoPart(context, authPart.userTokenService, authPart.authRepository.stateFlow()) }

    override fun inject(service: de.rendavia.mobility.xixo.model.belteria.BelteriaCiBoNotificationActionService) = xixoPart.inject(service)

    /** Whether cross-border journeys are offered: config key XIXO_CROSS_BORDER_JOURNEY (checkin-5). */
    val crossBorderActivation = CrossBorderJourneyActivation {
        kotlinx.coroutines.flow.flowOf(de.talnolor.app.MainConfig.instance.getBoolean("XIXO_CROSS_BORDER_JOURNEY", false))
    }

    /** The user's cross-border journey setting (checkin-5). */
    internal val crossBorderJourneys by lazy {
        CrossBorderJourneyRepository(
            crossBorderActivation,
            androidx.datastore.preferences.core.PreferenceDataStoreFactory.create { java.io.File(context.filesDir, "datastore/xixo.preferences_pb") },
            travelerSettings,
        )
    }

    /** The XiXo screens' view models (checkin-2). */
    val xixoViewModels by lazy {
        InjectingViewModelFactory.Factory(mapOf(
            DashboardViewModel::class.java to { _ ->
                DashboardViewModel(xixoPart, travelerSettings, crossBorderJourneys, crossBorderActivation, TicketIntentBuilder(context), context.resources)
            },
        ))
    }

    override fun inject(fragment: DashboardFragment) {
        fragment.viewModelFactory = xixoViewModels
    }

    override fun inject(fragment: AccountingFragment) {
        fragment.viewModelFactory = AccountingViewModelFactory
    }

    override fun accountingUseCase(): GetAccountingUseCase = xixoPart.accountingUseCase(zoneId)

    override fun inject(fragment: StopSearchFragment) {
        fragment.viewModelFactory = ViewModelFactories.StopSearchViewModelFactory { StopSearchViewModel(GetNearbyStopsUseCase(xixoPart.controller), kotlinx.coroutines.Dispatchers.Default) }
    }

    /** The login: auth database, the user's token and the library's HttpClient (auth-customer). */
    val authPart by lazy { LibraryAuthPart(context, client.baseUrl, auth) }

    override suspend fun isLoggedIn(): Boolean = authPart.userTokenService.isAuthenticated()

    /** The ZVP part's database: the purchased entitlements (ZvpDatabase_Impl with its EntitlementDaoImpl). */
    val zvpDatabase by lazy { androidx.room.Room.databaseBuilder(context, de.rendavia.mobility.zvp.model.db.ZvpDatabase::class.java, "eos-mobility-zvp").build() }

    /** The ZVP screens' view models over the library's HttpClient (zvp). */
    val zvpPart by lazy { ZvpUiComponentImpl(context, authPart.httpClient, authPart, { purchasePart.paymentScreens.appearance }) { logoutHooks() } }

    /**
     * Asked before the profile's logout (auth-customer-7): the XiXo journey refuses it while a
     * check-in or check-out is under way or a journey is checked in.
     */
    private fun logoutHooks(): List<LogoutHook> = listOf(
        LogoutHook {
            val status = xixoPart.stateService.status.value
            when {
                status === CheckingIn || status === CheckingOut -> throw IllegalStateWithReason(IllegalStateWithReason.Reason.REQUEST_ACTIVE)
                status.isCheckedIn -> throw IllegalStateWithReason(IllegalStateWithReason.Reason.JOURNEY_ACTIVE)
            }
        },
    )

    override fun viewModelFactoryProvider() = zvpPart.viewModelFactoryProvider()

    override fun inject(fragment: RegistrationFragment) = zvpPart.inject(fragment)

    override fun inject(fragment: KvpSelectionFragment) = zvpPart.inject(fragment)

    override fun inject(fragment: ContactDataFragment) = zvpPart.inject(fragment)

    override fun inject(fragment: ConditionalLoginFragment) = zvpPart.inject(fragment)

    /** The signed-in customer's KVP, logo and name, for the account screens (zvp-12). */
    val kvpInfoSource: KvpInfoSource by lazy { KvpInfoProvider(GetKvpLogoUseCase(context), authPart.customerData) }

    override fun passwordResetViewModelFactory() = zvpPart.viewModelFactoryProvider()

    override fun addressEditViewModelFactory() = zvpPart.viewModelFactoryProvider()

    override fun createAddressListViewModel() = zvpPart.viewModelFactoryProvider()

    override fun factory() = zvpPart.viewModelFactoryProvider()

    override fun viewModelFactory() = zvpPart.viewModelFactoryProvider()

    override fun accountViewModelFactory() = zvpPart.viewModelFactoryProvider()

    /** The agreements lists (auth-customer-22): the consents of confirmationinfo_rest. */
    override val agreementsDataUseCases by lazy { AgreementsDataUseCases(PurchaseSourceRepository(ConfirmationInfoClient(authPart.httpClient)), ZvpServiceClient(authPart.httpClient)) }

    override fun create(sourceKey: SourceKey, headerLayoutIds: List<Int>, isConfirmationMode: Boolean) =
        AgreementsFragmentFactory(agreementsDataUseCases, CacheDirectoryHandle(java.io.File(context.cacheDir, "agreements")))
            .create(sourceKey, headerLayoutIds, isConfirmationMode)

    /** The user's XiXo service from the ZVP service list (service id "xixo"). */
    override suspend fun xixoService(): XiXoRedirectTarget.Service? =
        ZvpServiceClient(authPart.httpClient).fetchServices().firstOrNull { it.serviceIdentifier == "xixo" }
            ?.let { XiXoRedirectTarget.Service(it.serviceIdentifier, it.serviceName, it.status == StatusDto.ACTIVE) }

    override fun getSession(): SessionComponent = this

    override fun getConfig(): ConfigComponent = this

    override fun getLocation(): LocationComponent = this

    override fun getNavigator(): NavigatorComponent = this

    override fun getSettings(): SettingsComponent = this

    override fun getNetwork(): NetworkComponent = this

    override fun getPreferences(): PreferencesComponent = this

    override fun getRouter(): RouterComponent = this

    override fun getStorage(): StorageComponent = storage

    override fun getTracker(): TrackerComponent = this

    override fun getTicketing(): TicketingComponent = this
}
