/*
 * Builds the library's object graph: constructor arguments are wrapped, factories are created in
 * declaration order, and the LibraryComponent methods hand out the built objects. componentBus and
 * eventBridge start empty so that factories can be given them before the model component and the
 * auth manager exist. The first init block fills both holders, and the second fills ticketListBus
 * with the data reset coordinator once all its participants are declared. Several methods cast
 * componentBus.get() to ZvpModelComponent, AuthDependencies or CustomerDependencies, so the value
 * held there has to be each of these, or the call throws ClassCastException.
 */
package talnolor

import android.content.Context
import android.content.Intent
import de.rendavia.mobility.agreements.ui.AgreementsComponent
import de.rendavia.mobility.auth.AuthManagerFactory
import de.rendavia.mobility.auth.AuthNavGraphContributors
import de.rendavia.mobility.auth.AuthResetParticipantFactory
import de.rendavia.mobility.customer.ui.CustomerNavGraphContributor
import de.rendavia.mobility.journeyoptions.ui.JourneyOptionsNavGraphContributor
import de.rendavia.mobility.library.DefaultNavGraphContributor
import de.rendavia.mobility.library.LibraryBuilder
import de.rendavia.mobility.library.LibraryComponent
import de.rendavia.mobility.library.MobilityActivity
import de.rendavia.mobility.payment.ui.PaymentNavGraphContributor
import de.rendavia.mobility.purchase.ui.PurchaseNavGraphContributor
import de.rendavia.mobility.ticketlist.ui.TicketListNavGraphContributor
import de.rendavia.mobility.xixo.ui.XixoNavGraphContributor
import de.rendavia.mobility.zvp.ui.R
import de.rendavia.mobility.zvp.ui.ZvpNavGraphContributor
import de.rendavia.mobility.zvp.ui.ZvpServiceNavigation
import java.time.ZoneId
import java.util.ArrayList
import java.util.Collections
import java.util.HashSet
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicReference

/**
 * settings, context and preferences stay as properties; the other arguments are plain parameters,
 * so only the initializers below can read them.
 */
class AppComponent(
	val settings: LibrarySettings,
	syncModule: SyncModule,
	displayNamesConfig: DisplayNamesModule,
	val context: Context,
	val preferences: AppPreferences,
	config: LibraryConfig,
	sessionId: String,
	zoneId: ZoneId,
	errors: ErrorHandler,
	externalTicketSource: ExternalTicketSource,
) : LibraryComponent {

	/**
	 * Each constructor argument is wrapped once, and every factory below that needs it gets that
	 * same wrapper instance.
	 */
	val preferencesRef = jw8.a(preferences)
	val contextRef = jw8.a(context)
	/**
	 * The same syncProvider goes to most factories below, including the model component, user
	 * account manager, app data and rendering factories.
	 */
	val syncProvider: jkd<SyncService> = uc4.a(SyncServiceFactory(syncModule, preferencesRef, contextRef))
	val zoneIdRef = jw8.a(zoneId)
	val configRef = jw8.a(config)
	val clientProvider: jkd<NetworkClient> = uc4.a(NetworkClientFactory(b3f.c))
	/**
	 * clientHolder is shared by ZvpModelComponentFactory and AuthManagerFactory in the first init
	 * block.
	 */
	val clientHolder = NetworkClientHolder(clientProvider)
	val sessionIdRef = jw8.a(sessionId)
	/**
	 * This database name is passed only to ZvpModelComponentFactory.
	 */
	val databaseName = jw8.a("avv-db")

	// Filled in below, once the auth manager and the model component can be built.
	val eventBridge = zy3<Any>()
	/**
	 * Factories from here down to the first init block receive this holder while it is still
	 * empty.
	 */
	val componentBus = zy3<Any>()

	val eventProvider = ZvpTicketRendererFactory(componentBus)
	val ticketsProvider: jkd<ExternalTicketRenderer> =
		uc4.a(ExternalTicketRendererFactory(preferencesRef, contextRef, syncProvider, jw8.a(externalTicketSource)))
	val cacheProvider: jkd<DefaultTicketRenderer> = icf.a(DefaultTicketRendererFactory.Holder.INSTANCE)
	/**
	 * Renderer factories are keyed by TicketKind class, three entries; a second put with the same
	 * class would replace the earlier one. This one map instance is shared by the Xixo tickets,
	 * model and rendering factories.
	 */
	val providerMap: TicketRendererMapFactory = run {
		val map: LinkedHashMap<Any, Any> = xh3.a(3)
		obd.a(eventProvider, "provider")
		map.put(TicketKind.AggressiveScroll::class.java, eventProvider)
		obd.a(ticketsProvider, "provider")
		map.put(TicketKind.AlwaysAllow::class.java, ticketsProvider)
		obd.a(cacheProvider, "provider")
		map.put(TicketKind.IsWithinBounds::class.java, cacheProvider)
		TicketRendererMapFactory(ara(map))
	}
	val errorsRef = jw8.a(errors)
	val rendererHolder = TicketDisplayNamesFactory(displayNamesConfig, contextRef)
	val routeProvider: jkd<DisplayNameRepository> = uc4.a(DisplayNameRepositoryFactory(contextRef, rendererHolder))
	/**
	 * This factory receives eventBridge and several componentBus-based factories before either
	 * holder has been filled.
	 */
	val serviceProvider: jkd<XixoTicketsComponent> = uc4.a(
		XixoTicketsComponentFactory(
			preferencesRef,
			contextRef,
			zoneIdRef,
			eventBridge,
			errorsRef,
			routeProvider,
			ModelTicketApiFactory(componentBus),
			ModelOrderApiFactory(componentBus),
			ModelCustomerApiFactory(componentBus),
			providerMap,
			ModelProductApiFactory(componentBus),
		)
	)
	val serviceFacade = XixoSyncParticipantFactory(serviceProvider)
	/**
	 * The registry lists serviceFacade as its single participant and gets an empty second list.
	 */
	val bundleProvider: jkd<SyncParticipantRegistry> = run {
		val list: MutableList<Any> = ArrayList(1)
		val emptyList: List<Any> = Collections.emptyList()
		list.add(serviceFacade)
		icf.a(SyncParticipantRegistryFactory(b3f(list, emptyList)))
	}

	/**
	 * Kotlin runs this block after all properties declared above it, so every factory it uses
	 * already exists. The model component factory takes eventBridge, while the auth manager takes
	 * factories built on componentBus. Each therefore depends on the other's holder, and both
	 * holders were created empty before either is filled.
	 */
	init {
		zy3.a(
			componentBus,
			uc4.a(
				ZvpModelComponentFactory(
					preferencesRef,
					contextRef,
					sessionIdRef,
					syncProvider,
					zoneIdRef,
					databaseName,
					clientHolder,
					eventBridge,
					providerMap,
					bundleProvider,
				)
			)
		)
		zy3.a(
			eventBridge,
			uc4.a(
				AuthManagerFactory(
					contextRef,
					preferencesRef,
					configRef,
					clientHolder,
					ModelTokenStoreFactory(componentBus),
					ModelAuthApiFactory(componentBus),
				)
			)
		)
	}

	val logoutBusProvider: jkd<LogoutBus> = uc4.a(LogoutBusFactory())
	val navigator = ZvpResetParticipantFactory(componentBus)
	val authResetParticipant = AuthResetParticipantFactory(eventBridge)
	val accountEventsProvider: jkd<AccountEvents> = uc4.a(AccountEventsFactory())

	// Filled in below, once all reset participants exist.
	val ticketListBus = zy3<Any>()

	val ticketListHolder = ModelAccessConfigFactory(componentBus)
	/**
	 * The purchase time configuration is fixed here to PurchaseTicketTimeConfig.AlwaysAllow.
	 */
	val purchaseProvider: jkd<AccessComponent> = uc4.a(
		AccessComponentFactory(
			contextRef,
			componentBus,
			ticketListBus,
			ticketListHolder,
			jw8.a(PurchaseTicketTimeConfig.AlwaysAllow),
		)
	)
	/**
	 * routeFactory is shared by UserAccountManagerFactory and AgreementsRepositoryFactory, so both
	 * reach the same purchaseProvider.
	 */
	val routeFactory = AccessManagerFactory(purchaseProvider)
	val zvpProvider: jkd<UserAccountManager> = uc4.a(
		UserAccountManagerFactory(
			contextRef,
			preferencesRef,
			accountEventsProvider,
			routeFactory,
			syncProvider,
			zoneIdRef,
			eventBridge,
			componentBus,
		)
	)
	val zvpFacade = AccountResetParticipantFactory(zvpProvider)
	val journeyTicketFacade = XixoTicketsResetParticipantFactory(serviceProvider)
	val ticketsFacade = XixoOrdersResetParticipantFactory(serviceProvider)
	val journeyProvider = CacheResetParticipantFactory(contextRef)
	val customerProvider: jkd<FileResetParticipant> = icf.a(FileResetParticipantFactory(contextRef))
	val paymentPlugin: jkd<PreferenceResetParticipant> = icf.a(PreferenceResetParticipantFactory(contextRef))

	/**
	 * Nine reset participants are passed to the coordinator. Any new participant has to be
	 * declared above this block, because properties declared later are not yet initialized when it
	 * runs.
	 */
	init {
		val list: MutableList<Any> = ArrayList(9)
		val emptyList: List<Any> = Collections.emptyList()
		list.add(DefaultResetParticipantFactory.Holder.INSTANCE)
		list.add(navigator)
		list.add(authResetParticipant)
		list.add(zvpFacade)
		list.add(journeyTicketFacade)
		list.add(ticketsFacade)
		list.add(journeyProvider)
		list.add(customerProvider)
		list.add(paymentPlugin)
		zy3.a(ticketListBus, icf.a(DataResetCoordinatorFactory(b3f(list, emptyList))))
	}

	val appDataProvider: jkd<AppDataComponent> = uc4.a(
		AppDataComponentFactory(
			contextRef,
			syncProvider,
			zoneIdRef,
			eventBridge,
			componentBus,
			logoutBusProvider,
			ticketListBus,
		)
	)
	val agreementsHolder = AppDataAccessorFactory(appDataProvider)
	/**
	 * intentRef and pendingNavigationRef hold AtomicReference objects, which are shared by
	 * everyone who receives them.
	 */
	val intentRef: jkd<AtomicReference<Intent>> = uc4.a(PendingIntentRefFactory.Holder.INSTANCE)
	val agreementsUiProvider: jkd<IntentRouter> =
		uc4.a(IntentRouterFactory(agreementsHolder, intentRef, AppDataIntentHandlerFactory(appDataProvider)))
	val zvpRouter = ZvpRouteHandlerFactory(componentBus)
	val ticketsRouter = XixoRouteHandlerFactory(serviceProvider)
	/**
	 * Route handlers are keyed by string, two entries: "zvp" and the Xixo tickets key.
	 */
	val renderingProvider: jkd<RouteHandlerRegistry> = run {
		val map: LinkedHashMap<Any, Any> = xh3.a(2)
		obd.a(zvpRouter, "provider")
		map.put("zvp", zvpRouter)
		obd.a(ticketsRouter, "provider")
		map.put("de.rendavia.mobility.xixo.TICKETS", ticketsRouter)
		uc4.a(RouteHandlerRegistryFactory(ara(map)))
	}
	val mainActivityProvider: jkd<TicketRenderingComponent> = uc4.a(
		TicketRenderingComponentFactory(
			contextRef,
			syncProvider,
			zoneIdRef,
			renderingProvider,
			providerMap,
			ModelRenderingConfigFactory(componentBus),
		)
	)
	/**
	 * componentBus fills two separate parameters here, and again for AgreementsRepositoryFactory
	 * below.
	 */
	val activityRefProvider: jkd<ActivityStateRepository> = uc4.a(
		ActivityStateRepositoryFactory(
			preferencesRef,
			contextRef,
			syncProvider,
			zoneIdRef,
			agreementsUiProvider,
			mainActivityProvider,
			componentBus,
			componentBus,
		)
	)
	val pendingNavigationRef: jkd<AtomicReference<PendingNavigation>> = uc4.a(PendingNavigationRefFactory.Holder.INSTANCE)
	val agreementsComponentProvider: jkd<AgreementsComponent> = uc4.a(AgreementsComponentFactory(contextRef, componentBus))
	val pendingProvider: jkd<AgreementsEvents> = uc4.a(AgreementsEventsFactory())
	val ticketDetailProvider: jkd<AgreementsRepository> = uc4.a(
		AgreementsRepositoryFactory(
			contextRef,
			syncProvider,
			zoneIdRef,
			pendingProvider,
			routeFactory,
			AccessFlowFactory(purchaseProvider),
			ModelAgreementsApiFactory(componentBus),
			componentBus,
			componentBus,
		)
	)
	val pruneActivity = ProductDisplayNamesFactory(displayNamesConfig, contextRef)
	val displayNames = TariffDisplayNamesFactory(displayNamesConfig, contextRef)
	val syncSchedulerProvider: jkd<SyncScheduler> = uc4.a(SyncSchedulerFactory())
	val xixoSyncProvider: jkd<XixoSyncManager> = uc4.a(
		XixoSyncManagerFactory(contextRef, syncSchedulerProvider, syncProvider, serviceProvider, mainActivityProvider)
	)
	/**
	 * serviceProvider fills two parameters of this factory.
	 */
	val checkDataCheck: jkd<JourneyOptionsRepository> =
		uc4.a(JourneyOptionsRepositoryFactory(serviceProvider, serviceProvider, componentBus))
	val journeyOptionsProvider: jkd<JourneyOptionsComponent> =
		uc4.a(JourneyOptionsComponentFactory(contextRef, zoneIdRef, checkDataCheck, syncProvider))

	/**
	 * configure runs only after construction, so componentBus has already been filled by the first
	 * init block.
	 */
	override fun configure(builder: LibraryBuilder) {
		val zvpModelComponent = componentBus.get() as ZvpModelComponent
		builder.libraryModel = zvpModelComponent.libraryModel()
		builder.serviceNavigation = ZvpServiceNavigation()
		builder.serviceManagementDestination = R.id.eos_mob_zvp__nav_fragment_service_management
		builder.ticketsNavGraph = de.rendavia.mobility.xixo.ui.R.id.eos_mob_xixo__nav_graph_xixo
		builder.connectionKeyDestination = R.id.eos_mob_zvp__nav_fragment_connection_key
	}

	override fun accountManager(): UserAccountManager = zvpProvider.get()

	override fun xixoTicketsComponent(): XixoTicketsComponent = serviceProvider.get()

	override fun xixoSyncManager(): XixoSyncManager = xixoSyncProvider.get()

	/**
	 * This cast throws ClassCastException if the value in ticketListBus is not a
	 * DataResetCoordinator.
	 */
	override fun dataResetCoordinator(): DataResetCoordinator = ticketListBus.get() as DataResetCoordinator

	/**
	 * Each call builds a new MainComponent and a new ResourceProvider. It reads componentBus three
	 * times, casting the same value to AuthDependencies twice and to CustomerDependencies once.
	 */
	override fun mainComponent(): MainComponent {
		val component = componentBus.get() as AuthDependencies
		val authSession = component.authSession()
		obd.c(authSession)
		val resources = ResourceProvider(context)
		val ticketRenderingComponent = mainActivityProvider.get()
		// This cast throws if the rendering provider yields any implementation other than
		// TicketRenderingComponentImpl.
		val ticketRenderer = (ticketRenderingComponent as TicketRenderingComponentImpl).ticketRenderer()
		val authDependencies = componentBus.get() as AuthDependencies
		val customerDependencies = componentBus.get() as CustomerDependencies
		// The AtomicReference objects themselves are passed on, not their current contents, so
		// MainComponent sees later updates; inject instead copies out the value.
		val pendingNavigation = pendingNavigationRef.get()
		val pendingIntent = intentRef.get()
		return MainComponent(
			authSession,
			resources,
			ticketRenderer,
			authDependencies,
			customerDependencies,
			pendingNavigation,
			pruneActivity,
			displayNames,
			rendererHolder,
			pendingIntent,
		)
	}

	override fun agreementsRepository(): AgreementsRepository = ticketDetailProvider.get()

	override fun appDataComponent(): AppDataComponent = appDataProvider.get()

	override fun ticketRenderingComponent(): TicketRenderingComponent = mainActivityProvider.get()

	@Suppress("UNCHECKED_CAST")
	override fun inject(activity: MobilityActivity) {
		// Nine contributors are created on each call; only DefaultNavGraphContributor is a shared
		// instance. Copying through HashSet drops insertion order and collapses entries that are
		// equal.
		val list = ArrayList<Any>(9)
		list.add(DefaultNavGraphContributor.INSTANCE)
		list.add(TicketListNavGraphContributor(context))
		list.add(AuthNavGraphContributors.create(context))
		list.add(ZvpNavGraphContributor(context))
		list.add(CustomerNavGraphContributor(context))
		list.add(PaymentNavGraphContributor(context))
		list.add(PurchaseNavGraphContributor(context))
		list.add(XixoNavGraphContributor(context))
		list.add(JourneyOptionsNavGraphContributor(context))
		activity.navGraphContributors = if (list.isEmpty()) {
			Collections.emptySet()
		} else if (list.size == 1) {
			Collections.singleton(list[0])
		} else {
			Collections.unmodifiableSet(HashSet(list))
		}
		// The cast is unchecked, which the annotation on inject suppresses.
		activity.activityStateProvider = activityRefProvider as kkd<ActivityState>
		activity.backNavigationHandler = DefaultBackNavigationHandler.Holder.INSTANCE
		// The activity gets the pending navigation held at injection time; a value stored
		// afterwards does not reach it.
		val reference = pendingNavigationRef.get()
		activity.pendingNavigation = reference.get()
	}

	override fun journeyOptionsComponent(): JourneyOptionsComponent = journeyOptionsProvider.get()

	override fun activityStateRepository(): ActivityStateRepository = activityRefProvider.get()

	override fun agreementsComponent(): AgreementsComponent = agreementsComponentProvider.get()

	override fun accessComponent(): AccessComponent = purchaseProvider.get()
}
