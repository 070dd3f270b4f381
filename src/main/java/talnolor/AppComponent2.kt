/*
 * Builds the Belteria backend's objects by hand. The constructor stores most arguments in fields
 * and wraps some in InstanceFactory providers. The init block chains those into cached providers
 * in dependency order. The overriding methods pull shared clients and use cases from those
 * providers. Most of them wrap what they pull in a new repository, often together with the
 * dispatcher from DispatcherHolder, which they check for null first. accountRepository and
 * paymentMethodsManager instead return the one instance their provider caches. A cycle between the
 * controller factory and the controller provider is closed through the wrapper placeholder at the
 * end of init.
 */
package talnolor

import android.content.Context
import de.rendavia.mobility.xixo.model.belteria.BelteriaCiBoNotificationActionService
import de.rendavia.mobility.xixo.model.belteria.ServiceLayerService
import java.time.ZoneId
import dagger.internal.Preconditions
import dagger.internal.InstanceFactory
import dagger.internal.DoubleCheck

/**
 * Hand-wired dependency graph for the Belteria backend. Constructor arguments are stored as is. The
 * providers built in init are the only cached instances. Repository methods build a new object on
 * every call.
 */
class AppComponent2(
    dataSource: BelteriaDataSource,
    factory: HandlerFactory,
    appConfig: AppConfig,
    scope: ApplicationScope,
    context: Context,
    zoneId: ZoneId,
    mobilitySettings: MobilitySettings,
    clientProperties: ClientProperties,
    profileConfig: ProfileConfig,
    kvpTicketLogoInteractor: KvpTicketLogoInteractor,
    clientProtocol: ClientProtocol,
    protocolOptions: ProtocolOptions,
    mobilities: MobilityStore,
) : BelteriaComponent() {
    val appConfig: AppConfig
    val profileConfig: ProfileConfig
    val clientProtocol: ClientProtocol
    val protocolOptions: ProtocolOptions
    val context: Context
    val zoneId: ZoneId
    val mobilities: MobilityStore
    val scope: ApplicationScope
    val factory: HandlerFactory
    val dataSource: BelteriaDataSource
    val kvpTicketLogoInteractor: KvpTicketLogoInteractor
    /**
     * Constructor arguments wrapped as providers so the generated factories can take them;
     * mobilitySettings and clientProperties are kept only in this form.
     */
    val scopeProvider: InstanceFactory<ApplicationScope>
    val contextProvider: InstanceFactory<Context>
    val mobilitySettingsProvider: InstanceFactory<MobilitySettings>
    val belteriaClientFactory: Provider<BelteriaClient>
    /**
     * One cached API client, shared by the bo-id use case, mobilityRepository and the repository
     * that notificationService builds.
     */
    val belteriaQueryMerger: Provider<ApiClient<BelteriaApi>>
    val belteriaResolveBoIdUseCase: Provider<BelteriaResolveBoIdUseCase>
    val getClosestBoUseCaseProvider: Provider<GetClosestBoUseCase>
    val serviceLayerService: Provider<ServiceLayerService>
    val program: Provider<BelteriaProgram>
    /**
     * Plain object, not wrapped in DoubleCheck; it is handed only to the controller provider
     * factory.
     */
    val service: BelteriaServiceProvider
    val clientProvider: ClientProvider
    val profileProvider: ProfileProvider
    /**
     * Placeholder for the controller provider: it is given to ClientControllerFactory before its
     * delegate exists, and the delegate is set as a late step of init.
     */
    val wrapper: DelegateFactory<BelteriaControllerProvider>
    /**
     * Cached controller shared by the schedule, ticket shop, booking and order repositories and by
     * inject.
     */
    val belteriaClient: Provider<ClientController<out BelteriaClient>>
    val belteriaService: Provider<BelteriaService>
    val belteriaAccountRepository: Provider<BelteriaAccountRepository>
    val accountClientFactory: Provider<ApiClient<AccountApi>>
    val paymentMethodsManager: Provider<PaymentMethodsManager>

    /**
     * The repository is new on each call, but the controller inside it is the cached one;
     * checkNotNullFromComponent throws NullPointerException if DispatcherHolder has no dispatcher
     * yet.
     */
    override fun scheduleRepository(): BelteriaScheduleRepository {
        val controller = belteriaClient.get()
        val dispatcher = DispatcherHolder.dispatcher
        Preconditions.checkNotNullFromComponent(dispatcher)
        return BelteriaScheduleRepository(controller, dispatcher, zoneId)
    }

    /**
     * Each call gets a new AuthDataSource, though the account API client inside it is cached.
     */
    override fun authRepository(): AuthRepository {
        return BelteriaAuthRepository(authDataSource())
    }

    override fun preferencesRepository(): PreferencesRepository {
        // The lazy value is created per call, so two repositories never share it.
        val lazyValue = LazyValues.of(ValueInitializer(1))
        val dispatcher = DispatcherHolder.dispatcher
        Preconditions.checkNotNullFromComponent(dispatcher)
        return BelteriaPreferencesRepository(lazyValue, dispatcher, context)
    }

    override fun ticketShopRepository(): BelteriaTicketShopRepository {
        val controller = belteriaClient.get()
        val auth = authDataSource()
        val resolveBoIdUseCase = belteriaResolveBoIdUseCase.get()
        val dispatcher = DispatcherHolder.dispatcher
        Preconditions.checkNotNullFromComponent(dispatcher)
        // Read from appConfig on each call rather than through clientProvider; a null config
        // throws NullPointerException here, so the repository is never built.
        val clientConfig = appConfig.clientConfig()
        Preconditions.checkNotNullFromProvides(clientConfig)
        return BelteriaTicketShopRepository(controller, auth, resolveBoIdUseCase, dispatcher, clientConfig, profileConfig, clientProtocol, protocolOptions)
    }

    override fun ticketFilter(): TicketFilter {
        return DefaultTicketFilter()
    }

    override fun bookingRepository(): BelteriaBookingRepository {
        val controller = belteriaClient.get()
        val resolveBoIdUseCase = belteriaResolveBoIdUseCase.get()
        val dispatcher = DispatcherHolder.dispatcher
        Preconditions.checkNotNullFromComponent(dispatcher)
        val clientConfig = appConfig.clientConfig()
        Preconditions.checkNotNullFromProvides(clientConfig)
        return BelteriaBookingRepository(controller, resolveBoIdUseCase, dispatcher, clientConfig)
    }

    override fun mobilityRepository(): BelteriaMobilityRepository {
        // Two calls give two repositories over the same cached API client and the same
        // MobilityStore.
        val belteriaApiClient = belteriaQueryMerger.get()
        val auth = authDataSource()
        return BelteriaMobilityRepository(mobilities, belteriaApiClient, auth)
    }

    /**
     * Unlike most methods here, this returns the same cached instance on every call.
     */
    override fun accountRepository(): AccountRepository {
        return belteriaAccountRepository.get()
    }

    override fun ticketValidator(): TicketValidator {
        return DefaultTicketValidator()
    }

    override fun userRepository(): UserRepository {
        return BelteriaUserRepository(authDataSource())
    }

    override fun orderRepository(): BelteriaOrderRepository {
        val controller = belteriaClient.get()
        val dispatcher = DispatcherHolder.dispatcher
        Preconditions.checkNotNullFromComponent(dispatcher)
        return BelteriaOrderRepository(controller, dispatcher)
    }

    override fun ticketSorter(): TicketSorter {
        return DefaultTicketSorter()
    }

    /**
     * The use case is the one cached instance, also used by program and the notification builder.
     */
    override fun closestBoRepository(): BelteriaClosestBoRepository {
        val getClosestBoUseCase = getClosestBoUseCaseProvider.get()
        val dispatcher = DispatcherHolder.dispatcher
        Preconditions.checkNotNullFromComponent(dispatcher)
        return BelteriaClosestBoRepository(getClosestBoUseCase, dispatcher)
    }

    override fun loginRepository(): BelteriaLoginRepository {
        val auth = authDataSource()
        return BelteriaLoginRepository(auth)
    }

    override fun boIdRepository(): BelteriaBoIdRepository {
        return BelteriaBoIdRepository(belteriaResolveBoIdUseCase.get())
    }

    override fun ticketGrouper(): TicketGrouper {
        return DefaultTicketGrouper()
    }

    override fun notificationDispatcher(): NotificationDispatcher {
        // Valid only after init has set the wrapper's delegate; each call builds a new one-element
        // handler set and a new dispatcher.
        val belteriaControllerProvider = wrapper.get()
        val handlers = setOf(BelteriaNotificationHandler(belteriaControllerProvider))
        return HandlerFactories.provideDispatcher(factory, scope, handlers)
    }

    override fun resourceProvider(): BelteriaResourceProvider {
        return BelteriaResourceProvider(context)
    }

    /**
     * Cached through SingleCheck rather than DoubleCheck, the only provider here built that way.
     */
    override fun paymentMethodsManager(): PaymentMethodsManager {
        return paymentMethodsManager.get()
    }

    override fun configuration(): BelteriaConfiguration {
        return BelteriaConfiguration()
    }

    override fun notificationService(): BelteriaNotificationService {
        // Builds its own BelteriaMobilityRepository instead of calling mobilityRepository(). Both
        // share the cached API client but not the repository instance.
        BelteriaNotificationBuilder.Companion
        // Same cached use case that closestBoRepository gets.
        val getClosestBoUseCase = getClosestBoUseCaseProvider.get()
        val dispatcher = DispatcherHolder.dispatcher
        Preconditions.checkNotNullFromComponent(dispatcher)
        val belteriaApiClient = belteriaQueryMerger.get()
        val auth = authDataSource()
        val mobilityRepository = BelteriaMobilityRepository(mobilities, belteriaApiClient, auth)
        return BelteriaNotificationService(BelteriaNotificationBuilder(getClosestBoUseCase, dispatcher, zoneId, context, kvpTicketLogoInteractor, mobilityRepository))
    }

    /**
     * Fills the service's fields directly: scope as passed to the constructor and the cached
     * controller.
     */
    override fun inject(belteriaCiBoNotificationActionService: BelteriaCiBoNotificationActionService) {
        belteriaCiBoNotificationActionService.scope = scope
        belteriaCiBoNotificationActionService.belteriaController = belteriaClient.get()
    }

    /**
     * Helper used by the auth, user, login, ticket shop, mobility and notification paths; new on
     * each call.
     */
    fun authDataSource(): AuthDataSource {
        return AuthDataSource(accountClientFactory.get())
    }

    /**
     * Reads appConfig on each get without caching, and throws NullPointerException if
     * clientConfig() returns null.
     */
    class ClientProvider(val config: AppConfig) : Provider<ClientConfig> {
        override fun get(): ClientConfig {
            val clientConfig = config.clientConfig()
            Preconditions.checkNotNullFromProvides(clientConfig)
            return clientConfig
        }
    }

    /**
     * Same pattern as ClientProvider, but for userProfile(); it also reads AppConfig despite the
     * field name.
     */
    class ProfileProvider(val settings: AppConfig) : Provider<UserProfile> {
        override fun get(): UserProfile {
            val userProfile = settings.userProfile()
            Preconditions.checkNotNullFromProvides(userProfile)
            return userProfile
        }
    }

    /**
     * Each provider must exist before any factory that takes it, so reordering these lines can
     * hand a factory an unassigned field.
     */
    init {
        this.appConfig = appConfig
        this.profileConfig = profileConfig
        this.clientProtocol = clientProtocol
        this.protocolOptions = protocolOptions
        this.context = context
        this.zoneId = zoneId
        this.mobilities = mobilities
        this.scope = scope
        this.factory = factory
        this.dataSource = dataSource
        this.kvpTicketLogoInteractor = kvpTicketLogoInteractor
        this.scopeProvider = InstanceFactory.create(scope)
        this.contextProvider = InstanceFactory.create(context)
        this.mobilitySettingsProvider = InstanceFactory.create(mobilitySettings)
        val clientPropertyProvider = InstanceFactory.create(clientProperties)
        // The client factory is cached but used only by the controller provider factory.
        this.belteriaClientFactory = DoubleCheck.provider(BelteriaClientFactory(dataSource, contextProvider, mobilitySettingsProvider, clientPropertyProvider))
        this.belteriaQueryMerger = DoubleCheck.provider(BelteriaApiClientFactory(dataSource, contextProvider, scopeProvider))
        this.belteriaResolveBoIdUseCase = DoubleCheck.provider(BelteriaResolveBoIdUseCaseFactory(scopeProvider, belteriaQueryMerger))
        // The factory instance comes from a holder object; DoubleCheck still caches the use case
        // per component.
        this.getClosestBoUseCaseProvider = DoubleCheck.provider(GetClosestBoUseCaseFactory.InstanceHolder.INSTANCE)
        this.serviceLayerService = DoubleCheck.provider(ServiceLayerServiceFactory(contextProvider))
        // Needs the bo-id, closest-bo and service-layer providers, so it comes after all three.
        this.program = DoubleCheck.provider(ProgramFactory(belteriaResolveBoIdUseCase, getClosestBoUseCaseProvider, serviceLayerService))
        val profileConfigProvider = InstanceFactory.create(profileConfig)
        this.service = BelteriaServiceProvider(scopeProvider, belteriaResolveBoIdUseCase, profileConfigProvider)
        this.clientProvider = ClientProvider(appConfig)
        this.profileProvider = ProfileProvider(appConfig)
        this.wrapper = DelegateFactory()
        this.belteriaClient = DoubleCheck.provider(ClientControllerFactory(dataSource, scopeProvider, wrapper))
        // Not cached itself; it gets the cached controller and is used only to build
        // belteriaService.
        val stateFactory = BelteriaStateFactory(belteriaClient, belteriaResolveBoIdUseCase, clientProvider)
        this.belteriaService = DoubleCheck.provider(BelteriaServiceFactory(scopeProvider, profileProvider, clientProvider, belteriaResolveBoIdUseCase, stateFactory, belteriaClient))
        // Closes the dependency cycle between the controller factory and the controller provider
        DelegateFactory.setDelegate(wrapper, DoubleCheck.provider(BelteriaControllerProviderFactory(scopeProvider, belteriaClientFactory, belteriaQueryMerger, program, service, belteriaResolveBoIdUseCase, clientProvider, getClosestBoUseCaseProvider, belteriaService)))
        // These three come after setDelegate, and each takes wrapper, the controller provider that
        // ends the cycle.
        this.belteriaAccountRepository = DoubleCheck.provider(BelteriaAccountRepositoryFactory(wrapper))
        this.accountClientFactory = DoubleCheck.provider(AccountApiClientFactory(contextProvider, scopeProvider))
        this.paymentMethodsManager = SingleCheck.provider(PaymentMethodsManagerFactory(wrapper, belteriaResolveBoIdUseCase))
    }
}
