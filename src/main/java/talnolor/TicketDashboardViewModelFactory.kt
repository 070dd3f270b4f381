/*
 * Wires the ticket dashboard's dependencies. The constructor wraps the given services and values
 * in providers, composes them into three view model providers and registers those by class behind
 * one view model factory. The nested providers fetch one object from settings, resources or app
 * services on every get, so those lookups happen on demand.
 */
package talnolor

import android.content.Context
import de.rendavia.mobility.ticketlist.ui.R
import java.time.ZoneId
import java.util.Collections
import dagger.internal.InstanceFactory
import dagger.internal.Preconditions

class TicketDashboardViewModelFactory(
    private val savedStateHandle: DashboardSavedState,
    resourceSource: ResourceSource,
    settingsAccess: SettingsAccess,
    appServices: AppServices,
    private val fragmentContext: DashboardScope,
    activityContext: Context,
    timeProvider: TimeProvider,
    zoneId: ZoneId,
    dateFormatter: DateFormatter,
) : DashboardComponent()
{
    /**
     * Shared by the dashboard and order receipt view model providers, so both read the ticket
     * config through this one provider.
     */
    private val ticketConfigProvider: TicketConfigProvider = TicketConfigProvider(settingsAccess)
    private val serviceProvider: ServiceProvider = ServiceProvider(appServices)
    private val timeProviderInstance: InstanceProvider<TimeProvider> = InstanceFactory.create(timeProvider)
    private val zoneIdProvider: InstanceProvider<ZoneId> = InstanceFactory.create(zoneId)
    private val settingsProvider: SettingsProvider = SettingsProvider(appServices)
    private val resourceProvider: ResourceProvider = ResourceProvider(resourceSource)
    private val dashboardProvider: DashboardViewModelProvider
    private val dashboardSettingsProvider: DashboardSettingsViewModelProvider
    private val dataProvider: DataProvider
    private val contextProvider: InstanceProvider<Context>
    /**
     * Built from the activity context and a handle factory and wrapped by CachingProvider.of; both
     * createDashboardDependencies and the order receipt view model provider draw their handle from
     * it.
     */
    private val handleProvider: Provider<DashboardHandle>
    private val orderReceiptProvider: OrderReceiptViewModelProvider
    private val viewModelsProvider: InstanceProvider<*>

    init
    {
        val dateFormatterProvider = InstanceFactory.create(dateFormatter)
        val clockProvider = ClockProvider(appServices)
        val contextDataProvider = ContextProvider(appServices)
        // Takes its nine providers by position; keep this order in step with that provider's
        // constructor.
        this.dashboardProvider = DashboardViewModelProvider(
            ticketConfigProvider, serviceProvider, timeProviderInstance,
            zoneIdProvider, settingsProvider, resourceProvider, dateFormatterProvider, clockProvider,
            contextDataProvider
        )
        this.dashboardSettingsProvider = DashboardSettingsViewModelProvider(settingsProvider, zoneIdProvider)
        this.dataProvider = DataProvider(appServices)
        this.contextProvider = InstanceFactory.create(activityContext)
        val handleFactoryProvider = InstanceFactory.create(DashboardHandleFactory())
        this.handleProvider = CachingProvider.of(DashboardHandleProvider(contextProvider, handleFactoryProvider))
        this.orderReceiptProvider = OrderReceiptViewModelProvider(
            dataProvider,
            handleProvider,
            ticketConfigProvider
        )
        // view model class -> provider of that view model
        val providers = LinkedMaps.withExpectedSize<Class<*>, Any>(3)
        // Each provider is null-checked before being stored under the class of the view model it
        // serves; the expected size of three matches these three entries.
        Preconditions.checkNotNull(dashboardProvider, "provider")
        providers[de.rendavia.mobility.ticketlist.ui.j::class.java] = dashboardProvider
        Preconditions.checkNotNull(dashboardSettingsProvider, "provider")
        providers[DashboardSettingsViewModel::class.java] = dashboardSettingsProvider
        Preconditions.checkNotNull(orderReceiptProvider, "provider")
        providers[OrderReceiptViewModel::class.java] = orderReceiptProvider
        // The class-keyed map and ViewModelDefaults.provider go into the delegate behind the
        // factory that getViewModelStore later hands out.
        val viewModelProviderMap = ViewModelProviderMap(providers)
        this.viewModelsProvider = ViewModelFactoryImpl.createProvider(
            ViewModelFactoryDelegate(viewModelProviderMap, ViewModelDefaults.provider)
        )
    }

    public override fun getDashboardId(): Int
    {
        return R.id.eos_mob_ticketlist__fragment_ticket_dashboard
    }

    public override fun createDashboardDependencies(): DashboardDependencies
    {
        // Each call asks handleProvider for the handle and binds it as the single entry of an
        // immutable set, then builds the bundle with the saved state and fragment scope.
        val handle = handleProvider.get()
        val bindings = Collections.singleton(DashboardHandleBinding(handle))
        return DashboardDependenciesFactory.create(savedStateHandle, fragmentContext, bindings)
    }

    public override fun getViewModelStore(): ViewModelCreator.Factory
    {
        // Unchecked cast of the provider's held instance; anything other than a
        // ViewModelCreator.Factory fails here with ClassCastException.
        return viewModelsProvider.instance as ViewModelCreator.Factory
    }

    /**
     * Unlike the service providers below, rejects a null ticket config by throwing through
     * checkNotNullFromProvides instead of handing null on.
     */
    class TicketConfigProvider(private val settings: SettingsAccess) : Provider<Any?>
    {
        override fun get(): Any?
        {
            val config = settings.ticketConfig()
            Preconditions.checkNotNullFromProvides(config)
            return config
        }
    }

    /**
     * Calls the app services on every get with no caching or null check; the settings, clock,
     * context and data providers follow the same pattern.
     */
    class ServiceProvider(private val service: AppServices) : Provider<Any?>
    {
        override fun get(): Any?
        {
            return service.service()
        }
    }

    class SettingsProvider(private val service: AppServices) : Provider<Any?>
    {
        override fun get(): Any?
        {
            return service.settings()
        }
    }

    class ResourceProvider(private val resources: ResourceSource) : Provider<Any?>
    {
        override fun get(): Any?
        {
            return resources.resources()
        }
    }

    class ClockProvider(private val service: AppServices) : Provider<Any?>
    {
        override fun get(): Any?
        {
            return service.clock()
        }
    }

    class ContextProvider(private val service: AppServices) : Provider<Any?>
    {
        override fun get(): Any?
        {
            return service.context()
        }
    }

    class DataProvider(private val service: AppServices) : Provider<Any?>
    {
        override fun get(): Any?
        {
            return service.data()
        }
    }
}
