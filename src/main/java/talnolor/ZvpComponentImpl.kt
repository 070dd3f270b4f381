/*
 * Assembles by hand the object graph behind ZvpComponent. The constructor stores the host-supplied
 * values and creates providers in dependency order, giving each factory the providers it needs.
 * DoubleCheck.provider caches the first object its factory makes, so the HTTP client, database,
 * device info and several repositories each exist once per component. The use case methods
 * construct a new object on every call, built over those cached repositories, fresh API wrappers
 * around the one HttpClient, and dispatchers checked for null. Host services such as the auth
 * token provider are fetched from componentHost each time.
 */
package talnolor

import android.content.Context

import de.rendavia.mobility.zvp.model.db.ZvpDatabase

import io.ktor.client.HttpClient

import java.util.Collections
import dagger.internal.DoubleCheck
import dagger.internal.Preconditions

class ZvpComponentImpl(
    contextHolder: ContextHolder,
    providerSource: ProviderSource,
    coroutineScope: CoroutineScopeHandle,
    context: Context,
    appName: String,
    clientConfig: ClientConfig,
    databaseName: String,
    componentHost: HostComponent,
    configuration: ZvpConfiguration,
    sessionState: SessionState,
) : ZvpComponent() {
    /**
     * Read directly by checkoutUseCase and syncAccountUseCase, and also wrapped as a value for
     * TicketSettingsFactory.
     */
    val configuration: ZvpConfiguration

    /**
     * Source of the auth token provider and the current auth id use case, and the base of the
     * engine, locale and logger providers. It is also given to every SessionTicketCheckerImpl.
     */
    val componentHost: HostComponent

    /**
     * Only passed on to the session ticket checkers this component creates.
     */
    val sessionState: SessionState

    /**
     * Passed as is to CheckoutUseCase and wrapped in clientConfigProvider for the customer
     * repository.
     */
    val clientConfig: ClientConfig

    /**
     * Used only by startupRunner.
     */
    val contextHolder: ContextHolder

    /**
     * Passed to startupRunner and wrapped in coroutineScopeProvider, which the repository
     * factories receive.
     */
    val coroutineScope: CoroutineScopeHandle

    /**
     * Not cached itself. It reaches the graph through the HTTP client and image loader factories,
     * which are both under DoubleCheck.
     */
    val baseConfigProvider: BaseConfigProvider

    val appNameProvider: ValueProvider<String>

    val contextProvider: ValueProvider<Context>

    val deviceInfoProvider: InstanceProvider<DeviceInfo>

    val componentHostProvider: ValueProvider<HostComponent>

    val httpEngineConfigProvider: InstanceProvider<HttpEngineConfig>

    val hostLocaleProvider: HostLocaleProvider

    val httpAuthConfigProvider: InstanceProvider<HttpAuthConfig>

    val serializerConfigProvider: InstanceProvider<SerializerConfig>

    /**
     * The single HttpClient that every API object in this component is built on.
     */
    val httpClientProvider: InstanceProvider<HttpClient>

    val httpApiProvider: InstanceProvider<HttpApi>

    val productRepositoryProvider: InstanceProvider<ProductRepository>

    /**
     * Kept as a plain factory and shared by the news, reminder, ticket, voucher, contact data,
     * tariff and product catalog wiring.
     */
    val ticketApiFactory: TicketApiFactory

    val newsRepositoryProvider: InstanceProvider<NewsRepository>

    val reminderRepositoryProvider: InstanceProvider<ReminderRepository>

    val coroutineScopeProvider: ValueProvider<CoroutineScopeHandle>

    val accountServiceProvider: InstanceProvider<AccountServiceImpl>

    val hostLoggerProvider: HostLoggerProvider

    val accountRepositoryProvider: InstanceProvider<AccountRepository>

    val paymentRepositoryProvider: InstanceProvider<PaymentRepository>

    val ticketRepositoryProvider: InstanceProvider<TicketRepository>

    val walletApiFactory: WalletApiFactory

    val walletRepositoryProvider: InstanceProvider<WalletRepository>

    val orderApiProvider: InstanceProvider<OrderApi>

    val orderRepositoryProvider: InstanceProvider<OrderRepository>

    val voucherRepositoryProvider: InstanceProvider<VoucherRepository>

    val contactDataRepositoryProvider: InstanceProvider<ContactDataRepository>

    val customerApiFactory: CustomerApiFactory

    val zvpDatabaseProvider: InstanceProvider<ZvpDatabase>

    val customerDaoFactory: CustomerDaoFactory

    val clientConfigProvider: ValueProvider<ClientConfig>

    val customerRemoteSourceProvider: InstanceProvider<CustomerRemoteSource>

    val customerRepositoryProvider: InstanceProvider<CustomerRepository>

    val walletOverviewRepositoryProvider: InstanceProvider<WalletOverviewRepository>

    val tariffRepositoryProvider: InstanceProvider<TariffRepository>

    val productCatalogProvider: InstanceProvider<ProductCatalog>

    val featureFlagsProvider: InstanceProvider<FeatureFlags>

    val receiptApiProvider: InstanceProvider<ReceiptApi>

    val ticketSettingsProvider: InstanceProvider<TicketSettings>

    val customerSessionProvider: InstanceProvider<CustomerSession>

    val locationApiProvider: InstanceProvider<LocationApi>

    /**
     * Not wrapped in DoubleCheck. searchLocationsUseCase receives this provider itself.
     */
    val locationRepositoryProvider: LocationSearchProvider

    val imageLoaderProvider: InstanceProvider<ImageLoader>

    /**
     * Each provider is assigned before any later line passes it on, because Kotlin rejects reading
     * a val before it is set. New wiring has to go below the providers it uses.
     */
    init {
        this.configuration = configuration
        this.componentHost = componentHost
        this.sessionState = sessionState
        this.clientConfig = clientConfig
        this.contextHolder = contextHolder
        this.coroutineScope = coroutineScope
        this.baseConfigProvider = BaseConfigProvider(providerSource)
        this.appNameProvider = ValueProvider.of(appName)
        this.contextProvider = ValueProvider.of(context)
        // Cached, so the HTTP client, the customer remote source, the customer repository and
        // deviceInfo() all see one DeviceInfo.
        this.deviceInfoProvider = DoubleCheck.provider(DeviceInfoFactory(contextProvider))
        this.componentHostProvider = ValueProvider.of(componentHost)
        // A local only, because nothing but the engine config factory needs it.
        val hostEngineProvider = HostEngineProvider(componentHostProvider)
        this.httpEngineConfigProvider = DoubleCheck.provider(HttpEngineConfigFactory(hostEngineProvider))
        this.hostLocaleProvider = HostLocaleProvider(componentHostProvider)
        this.httpAuthConfigProvider = DoubleCheck.provider(IndexedModuleFactory(hostLocaleProvider, 1))
        this.serializerConfigProvider = DoubleCheck.provider(SerializerConfigFactory.Holder.INSTANCE)
        // Its six inputs are resolved once, on the first get, and every later get returns the same
        // client.
        this.httpClientProvider = DoubleCheck.provider(HttpClientFactory(baseConfigProvider, appNameProvider, deviceInfoProvider, httpEngineConfigProvider, httpAuthConfigProvider, serializerConfigProvider))
        this.httpApiProvider = LazyProvider.of(HttpApiFactory(httpClientProvider))
        // IndexedApiFactory is used twice: with 0 over httpApiProvider for products, and with 1
        // over httpClientProvider for the account service.
        this.productRepositoryProvider = LazyProvider.of(IndexedApiFactory(httpApiProvider, 0))
        this.ticketApiFactory = TicketApiFactory(httpClientProvider)
        this.newsRepositoryProvider = LazyProvider.of(NewsRepositoryFactory(ticketApiFactory))
        this.reminderRepositoryProvider = LazyProvider.of(ReminderRepositoryFactory(ticketApiFactory))
        this.coroutineScopeProvider = ValueProvider.of(coroutineScope)
        this.accountServiceProvider = LazyProvider.of(IndexedApiFactory(httpClientProvider, 1))
        this.hostLoggerProvider = HostLoggerProvider(componentHostProvider)
        // Repositories built over the shared scope and logger are cached, so every use case gets
        // the same instance.
        this.accountRepositoryProvider = DoubleCheck.provider(AccountRepositoryFactory(coroutineScopeProvider, accountServiceProvider, hostLoggerProvider))
        // Only the payment repository uses this factory. The payment use cases build their own
        // PaymentApi straight from the client.
        val paymentApiFactory = PaymentApiFactory(httpClientProvider)
        this.paymentRepositoryProvider = DoubleCheck.provider(PaymentRepositoryFactory(coroutineScopeProvider, paymentApiFactory, hostLoggerProvider))
        this.ticketRepositoryProvider = DoubleCheck.provider(TicketRepositoryFactory(coroutineScopeProvider, ticketApiFactory, hostLoggerProvider))
        this.walletApiFactory = WalletApiFactory(httpClientProvider)
        this.walletRepositoryProvider = DoubleCheck.provider(WalletRepositoryFactory(coroutineScopeProvider, hostLoggerProvider, walletApiFactory))
        this.orderApiProvider = LazyProvider.of(OrderApiFactory(httpClientProvider))
        this.orderRepositoryProvider = DoubleCheck.provider(OrderRepositoryFactory(coroutineScopeProvider, orderApiProvider, hostLoggerProvider))
        this.voucherRepositoryProvider = DoubleCheck.provider(VoucherRepositoryFactory(coroutineScopeProvider, ticketApiFactory, hostLoggerProvider))
        this.contactDataRepositoryProvider = DoubleCheck.provider(ContactDataRepositoryFactory(coroutineScopeProvider, ticketApiFactory, hostLoggerProvider))
        this.customerApiFactory = CustomerApiFactory(httpClientProvider)
        val databaseNameProvider = ValueProvider.of(databaseName)
        // The database name is wrapped just for this factory. DoubleCheck keeps one database
        // object, which the customer DAO factory reads.
        this.zvpDatabaseProvider = DoubleCheck.provider(ZvpDatabaseFactory(contextProvider, databaseNameProvider))
        this.customerDaoFactory = CustomerDaoFactory(zvpDatabaseProvider)
        this.clientConfigProvider = ValueProvider.of(clientConfig)
        this.customerRemoteSourceProvider = DoubleCheck.provider(CustomerRemoteSourceFactory(customerApiFactory, hostLoggerProvider, deviceInfoProvider))
        // Takes seven inputs, so the remote source, DAO factory and client config provider must
        // already exist.
        this.customerRepositoryProvider = DoubleCheck.provider(CustomerRepositoryFactory(customerApiFactory, hostLoggerProvider, customerDaoFactory, coroutineScopeProvider, clientConfigProvider, deviceInfoProvider, customerRemoteSourceProvider))
        // Needs the cached wallet and account repositories, which is why it comes after both.
        this.walletOverviewRepositoryProvider = LazyProvider.of(WalletOverviewRepositoryFactory(walletRepositoryProvider, walletApiFactory, accountRepositoryProvider))
        this.tariffRepositoryProvider = DoubleCheck.provider(TariffRepositoryFactory(coroutineScopeProvider, ticketApiFactory))
        this.productCatalogProvider = LazyProvider.of(ProductCatalogFactory(ticketApiFactory, hostLocaleProvider))
        this.featureFlagsProvider = LazyProvider.of(FeatureFlagsFactory.Holder.INSTANCE)
        this.receiptApiProvider = LazyProvider.of(ReceiptApiFactory(httpClientProvider))
        val configurationProvider = ValueProvider.of(configuration)
        // Reads the same cached ticket repository that the ticket use cases use.
        this.ticketSettingsProvider = DoubleCheck.provider(TicketSettingsFactory(configurationProvider, ticketRepositoryProvider))
        this.customerSessionProvider = DoubleCheck.provider(CustomerSessionFactory(customerRepositoryProvider))
        this.locationApiProvider = LazyProvider.of(LocationApiFactory(httpClientProvider))
        // This is the same cached serializer provider, shared by the mapper factory and the
        // repository factory.
        val serializerConfigs = serializerConfigProvider
        val locationMapperFactory = LocationMapperFactory(serializerConfigs)
        val locationRepositoryFactory = LocationRepositoryFactory(locationApiProvider, serializerConfigs, locationMapperFactory)
        this.locationRepositoryProvider = LocationSearchProvider(locationRepositoryFactory)
        // Also depends on baseConfigProvider. The cache means the base config is read once for the
        // image loader.
        this.imageLoaderProvider = DoubleCheck.provider(ImageLoaderFactory(contextProvider, baseConfigProvider))
    }

    override fun getTicketsUseCase(): GetTicketsUseCase {
        return GetTicketsUseCase(ticketRepositoryProvider.get())
    }

    override fun refreshTicketsUseCase(): RefreshTicketsUseCase {
        // Pairs a new TicketApi over the shared client with the cached ticket repository.
        return RefreshTicketsUseCase(ticketApi(), ticketRepositoryProvider.get())
    }

    override fun walletOverviewSource(): WalletOverviewSource {
        return walletOverviewRepositoryProvider.get()
    }

    override fun resetFilterUseCase(): ResetFilterUseCase {
        return ResetFilterUseCase()
    }

    override fun sortTicketsUseCase(): SortTicketsUseCase {
        val ticketRepository = ticketRepositoryProvider.get()
        val formatter = TicketFormatter()
        return SortTicketsUseCase(formatter, ticketRepository)
    }

    override fun getCustomerUseCase(): GetCustomerUseCase {
        return GetCustomerUseCase(customerRepositoryProvider.get())
    }

    override fun getPaymentMethodsUseCase(): GetPaymentMethodsUseCase {
        return GetPaymentMethodsUseCase(paymentRepositoryProvider.get())
    }

    override fun getTicketDetailsUseCase(): GetTicketDetailsUseCase {
        return GetTicketDetailsUseCase(ticketRepositoryProvider.get())
    }

    override fun walletSyncUseCase(): WalletSyncUseCase {
        // A new WalletApi plus the IO and default dispatchers.
        val walletApi = walletApi()
        val io = IoDispatcher.INSTANCE
        // checkNotNullFromProvides throws a NullPointerException on null, so a missing dispatcher
        // fails here instead of inside the use case.
        Preconditions.checkNotNullFromProvides(io)
        val default = DispatcherRegistry.DEFAULT
        Preconditions.checkNotNullFromProvides(default)
        return WalletSyncUseCase(walletApi, io, default)
    }

    override fun purchaseTicketUseCase(): PurchaseTicketUseCase {
        return PurchaseTicketUseCase(ticketApi(), ticketRepositoryProvider.get())
    }

    override fun ticketFormatter(): TicketFormatter {
        return TicketFormatter()
    }

    override fun loadPaymentOptionsUseCase(): LoadPaymentOptionsUseCase {
        // Builds its own PaymentApi over the cached client instead of going through
        // paymentApiFactory.
        return LoadPaymentOptionsUseCase(PaymentApi(httpClientProvider.get()))
    }

    override fun validateInputUseCase(): ValidateInputUseCase {
        return ValidateInputUseCase()
    }

    override fun addPaymentMethodUseCase(): AddPaymentMethodUseCase {
        return AddPaymentMethodUseCase(PaymentApi(httpClientProvider.get()), paymentRepositoryProvider.get())
    }

    override fun formatPriceUseCase(): FormatPriceUseCase {
        return FormatPriceUseCase()
    }

    override fun deleteTicketUseCase(): DeleteTicketUseCase {
        return DeleteTicketUseCase(ticketRepositoryProvider.get())
    }

    override fun getDefaultPaymentMethodUseCase(): GetDefaultPaymentMethodUseCase {
        return GetDefaultPaymentMethodUseCase(paymentRepositoryProvider.get())
    }

    override fun newsSource(): NewsSource {
        return newsRepositoryProvider.get()
    }

    override fun loadTariffZonesUseCase(): LoadTariffZonesUseCase {
        return LoadTariffZonesUseCase(ticketApi())
    }

    override fun checkoutUseCase(): CheckoutUseCase {
        // Collects eight inputs. The stored clientConfig and configuration are passed as they are,
        // the three repositories come from their cached providers, and a new LocationMapper is
        // built over the cached serializer config.
        val client = httpClientProvider.get()
        val customerApi = CustomerApi(client)
        val customerRepository = customerRepositoryProvider.get()
        val ticketRepository = ticketRepositoryProvider.get()
        val serializerConfig = serializerConfigProvider.get()
        val locationMapper = LocationMapper(serializerConfig)
        val paymentRepository = paymentRepositoryProvider.get()
        val dispatcher = DispatcherRegistry.DEFAULT
        Preconditions.checkNotNullFromProvides(dispatcher)
        return CheckoutUseCase(customerApi, customerRepository, clientConfig, ticketRepository, locationMapper, configuration, paymentRepository, dispatcher)
    }

    override fun loadWalletUseCase(): LoadWalletUseCase {
        return LoadWalletUseCase(walletApi(), walletRepositoryProvider.get())
    }

    override fun updateCustomerUseCase(): UpdateCustomerUseCase {
        return UpdateCustomerUseCase(customerRepositoryProvider.get())
    }

    override fun voucherSource(): VoucherSource {
        return voucherRepositoryProvider.get()
    }

    override fun validateEmailUseCase(): ValidateEmailUseCase {
        return ValidateEmailUseCase()
    }

    override fun reminderSource(): ReminderSource {
        return reminderRepositoryProvider.get()
    }

    override fun ticketCounter(): TicketCounter {
        return TicketCounterImpl(ticketRepositoryProvider.get())
    }

    override fun placeOrderUseCase(): PlaceOrderUseCase {
        return PlaceOrderUseCase(orderApiProvider.get(), orderRepositoryProvider.get())
    }

    override fun getOrdersUseCase(): GetOrdersUseCase {
        return GetOrdersUseCase(orderRepositoryProvider.get())
    }

    override fun getAccountUseCase(): GetAccountUseCase {
        return GetAccountUseCase(accountRepositoryProvider.get())
    }

    override fun removePaymentMethodUseCase(): RemovePaymentMethodUseCase {
        return RemovePaymentMethodUseCase(paymentRepositoryProvider.get())
    }

    override fun searchLocationsUseCase(): SearchLocationsUseCase {
        // Gets the provider object rather than a repository, so the use case decides when to call
        // get.
        return SearchLocationsUseCase(locationRepositoryProvider)
    }

    override fun updateAccountUseCase(): UpdateAccountUseCase {
        return UpdateAccountUseCase(accountRepositoryProvider.get())
    }

    override fun deleteAccountUseCase(): DeleteAccountUseCase {
        return DeleteAccountUseCase(accountRepositoryProvider.get())
    }

    override fun setDefaultPaymentMethodUseCase(): SetDefaultPaymentMethodUseCase {
        return SetDefaultPaymentMethodUseCase(paymentRepositoryProvider.get())
    }

    override fun tariffSource(): TariffSource {
        return tariffRepositoryProvider.get()
    }

    override fun deviceInfo(): DeviceInfo {
        return deviceInfoProvider.get()
    }

    override fun syncAccountUseCase(): SyncAccountUseCase {
        // The provider yields AccountServiceImpl, which is used here through its AccountService
        // type.
        val accountService: AccountService = accountServiceProvider.get()
        val client = httpClientProvider.get()
        val paymentApi = PaymentApi(client)
        val accountRepository = accountRepositoryProvider.get()
        val walletApi = walletApi()
        val paymentRepository = paymentRepositoryProvider.get()
        val ticketRepository = ticketRepositoryProvider.get()
        return SyncAccountUseCase(accountService, paymentApi, accountRepository, walletApi, paymentRepository, configuration, ticketRepository)
    }

    override fun loginUseCase(): LoginUseCase {
        // The token provider is fetched from the host component on every call, through
        // authTokenProvider.
        return LoginUseCase(authTokenProvider(), accountRepositoryProvider.get())
    }

    override fun loadCustomerProfileUseCase(): LoadCustomerProfileUseCase {
        val client = httpClientProvider.get()
        val customerApi = CustomerApi(client)
        val io = IoDispatcher.INSTANCE
        Preconditions.checkNotNullFromProvides(io)
        // Only the IO dispatcher is passed here, not the default one.
        return LoadCustomerProfileUseCase(customerApi, io)
    }

    override fun ticketSettings(): TicketSettings {
        return ticketSettingsProvider.get()
    }

    override fun parseDeepLinkUseCase(): ParseDeepLinkUseCase {
        return ParseDeepLinkUseCase()
    }

    override fun imageLoader(): ImageLoader {
        return imageLoaderProvider.get()
    }

    override fun submitContactFormUseCase(): SubmitContactFormUseCase {
        return SubmitContactFormUseCase(ticketApi(), contactDataRepositoryProvider.get())
    }

    override fun formatTicketsUseCase(): FormatTicketsUseCase {
        return FormatTicketsUseCase(TicketFormatter(), ticketRepositoryProvider.get())
    }

    override fun observeTicketsUseCase(): ObserveTicketsUseCase {
        return ObserveTicketsUseCase(ticketRepositoryProvider.get())
    }

    override fun productCatalogSource(): ProductCatalogSource {
        return productCatalogProvider.get()
    }

    override fun buildUserAgentUseCase(): BuildUserAgentUseCase {
        return BuildUserAgentUseCase()
    }

    override fun startupRunner(): StartupRunner {
        val repository = customerRepositoryProvider.get()
        // componentHost is reached through its HostComponentApi type to ask for the current auth
        // id use case.
        val component: HostComponentApi = componentHost
        val currentAuthIdUseCase = component.provideCurrentAuthIdUseCase()
        // A null from the host throws here, before the startup runner is built.
        Preconditions.checkNotNullFromProvides(currentAuthIdUseCase)
        // The runner gets exactly one task, which syncs the cached customer repository.
        val set = Collections.singleton(CustomerSyncTask(repository, currentAuthIdUseCase))
        return StartupRunners.create(contextHolder, coroutineScope, set)
    }

    override fun getPaymentHistoryUseCase(): GetPaymentHistoryUseCase {
        return GetPaymentHistoryUseCase(paymentRepositoryProvider.get())
    }

    override fun getAppVersionUseCase(): GetAppVersionUseCase {
        return GetAppVersionUseCase()
    }

    override fun authTokenProvider(): AuthTokenProvider {
        // Delegates to the host on each call and rejects a null result.
        val component: HostComponentApi = componentHost
        val fromComponent = component.provideAuthTokenProvider()
        Preconditions.checkNotNullFromProvides(fromComponent)
        return fromComponent
    }

    override fun logoutUseCase(): LogoutUseCase {
        // CustomerSession is cached and itself wraps the cached customer repository.
        return LogoutUseCase(customerSessionProvider.get())
    }

    override fun sessionTicketChecker(): SessionTicketChecker {
        // Creates a new checker on every call, sharing componentHost and sessionState.
        return SessionTicketCheckerImpl(ticketApi(), componentHost, sessionState)
    }

    override fun loadReceiptUseCase(): LoadReceiptUseCase {
        return LoadReceiptUseCase(receiptApiProvider.get())
    }

    override fun shareTicketUseCase(): ShareTicketUseCase {
        return ShareTicketUseCase()
    }

    override fun featureFlags(): FeatureFlags {
        return featureFlagsProvider.get()
    }

    override fun validateSessionTicketUseCase(): ValidateSessionTicketUseCase {
        // ticketApi() runs twice, so the use case and its checker each hold their own TicketApi
        // over the same client.
        return ValidateSessionTicketUseCase(ticketApi(), SessionTicketCheckerImpl(ticketApi(), componentHost, sessionState))
    }

    /**
     * Each call wraps the cached HttpClient in a new WalletApi. walletSyncUseCase,
     * loadWalletUseCase, syncAccountUseCase and walletBalanceUseCase all use it.
     */
    fun walletApi(): WalletApi {
        return WalletApi(httpClientProvider.get())
    }

    override fun contactDataSource(): ContactDataSource {
        return ContactDataSource(contactDataRepositoryProvider.get())
    }

    /**
     * Same pattern as walletApi: a new TicketApi over the cached client on every call.
     */
    fun ticketApi(): TicketApi {
        return TicketApi(httpClientProvider.get())
    }

    override fun getPaymentDetailsUseCase(): GetPaymentDetailsUseCase {
        return GetPaymentDetailsUseCase(paymentRepositoryProvider.get())
    }

    override fun refreshCustomerUseCase(): RefreshCustomerUseCase {
        // Pairs a new CustomerApi with the cached customer repository.
        return RefreshCustomerUseCase(CustomerApi(httpClientProvider.get()), customerRepositoryProvider.get())
    }

    override fun productSource(): ProductSource {
        return productRepositoryProvider.get()
    }

    override fun addCreditCardUseCase(): AddCreditCardUseCase {
        return AddCreditCardUseCase(paymentRepositoryProvider.get())
    }

    override fun formatDateUseCase(): FormatDateUseCase {
        return FormatDateUseCase()
    }

    /**
     * Built from the same inputs as walletSyncUseCase, each dispatcher checked for null.
     */
    override fun walletBalanceUseCase(): WalletBalanceUseCase {
        val walletApi = walletApi()
        val io = IoDispatcher.INSTANCE
        Preconditions.checkNotNullFromProvides(io)
        val default = DispatcherRegistry.DEFAULT
        Preconditions.checkNotNullFromProvides(default)
        return WalletBalanceUseCase(walletApi, io, default)
    }

    override fun currentAuthIdUseCase(): CurrentAuthIdUseCase {
        // Throws a NullPointerException on every call. startupRunner gets its CurrentAuthIdUseCase
        // from componentHost instead.
        throw NullPointerException()
    }

    /**
     * Reads the base config from providerSource on every get without caching it.
     */
    class BaseConfigProvider(val providerSource: ProviderSource) : InstanceProvider<BaseClientConfig> {
        override fun get(): BaseClientConfig {
            val config = providerSource.provideBaseConfig()
            // A null from providerSource throws a NullPointerException here.
            Preconditions.checkNotNullFromComponent(config)
            return config
        }
    }
}
