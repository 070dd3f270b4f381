/*
 * Builds a fully wired purchase dependency graph on each get call and returns it as Any. It reads
 * raw values from the injected suppliers and wraps them as providers. It assigns those providers
 * onto a new Factory instance, then builds the view-model creators from the fields already set.
 * Because the creators read instance fields at construction, each field must be assigned before
 * the creator that uses it. The graph ends with a class-keyed map of three view-model providers,
 * fed into a view-model factory.
 */
package talnolor

import android.content.Context
import de.rendavia.mobility.purchase.ui.CartViewModel
import java.time.ZoneId
import java.util.LinkedHashMap
import dagger.internal.InstanceFactory
import dagger.internal.DoubleCheck
import dagger.internal.Preconditions

class PurchaseViewModelProvider(
    private val contextProvider: InstanceSupplier<Context>,
    private val timeProvider: TypedProvider<TimeProvider>,
    private val timeZoneProvider: InstanceSupplier<ZoneId>,
    private val purchaseUiExternalNavIdsProvider: BindingProvider<PurchaseUiExternalNavIds>,
    private val paymentMethodAppearanceUseCaseProvider: PaymentMethodAppearanceSource,
    private val paymentTypeAppearanceUseCaseProvider: PaymentTypeAppearanceSource,
    private val cartServiceProvider: CartServiceSource,
    private val purchaseCustomerDataProvider: ComponentDependencySource,
    private val authUseCasesComponentProvider: ComponentDependencySource
) : Provider2<Any> {
    /**
     * Each call builds a separate graph, so two calls never share the providers created inside.
     */
    override fun get(): Any {
        val context = contextProvider.value
        val timeProvider = this.timeProvider.get()
        val timeZone = timeZoneProvider.value
        // Passed to the cart dependencies as a constant provider, so they always receive false for
        // this flag.
        val customTabsFeatureEnabled = false
        val externalNavId = purchaseUiExternalNavIdsProvider.get()
        // These casts throw ClassCastException if a source returns an object of a different type.
        val paymentMethodAppearanceUseCase =
            paymentMethodAppearanceUseCaseProvider.get() as GetPaymentMethodAppearanceUseCase
        val paymentProductAppearanceUseCase =
            paymentTypeAppearanceUseCaseProvider.get() as GetPaymentTypeAppearanceUseCase
        val cartServiceProvider = this.cartServiceProvider.get() as CartServiceProvider
        val purchaseCustomerData = purchaseCustomerDataProvider.get() as PersonalizationViewModel
        val authUseCasesComponent = authUseCasesComponentProvider.get() as AuthUseCasesComponent
        val factory = ComponentFactory()
        val instance = Factory()
        // Each repository, store and credentials provider is derived from the same
        // purchaseCustomerData object.
        instance.customerRepository = Factory.CustomerRepositoryProvider(purchaseCustomerData)
        instance.productRepository = Factory.ProductRepositoryProvider(purchaseCustomerData)
        instance.customerStore = Factory.CustomerStoreProvider(purchaseCustomerData)
        instance.paymentRepository = Factory.PaymentRepositoryProvider(purchaseCustomerData)
        instance.paymentMethodAppearanceUseCase = InstanceFactory.create(paymentMethodAppearanceUseCase)
        instance.credentials = Factory.CredentialsProvider(purchaseCustomerData)
        instance.paymentTypeAppearanceUseCase = InstanceFactory.create(paymentProductAppearanceUseCase)
        instance.orderRepository = Factory.OrderRepositoryProvider(purchaseCustomerData)
        instance.ticketRepository = Factory.TicketRepositoryProvider(purchaseCustomerData)
        instance.purchaseUiExternalNavIds = InstanceFactory.create(externalNavId)
        // The same context supplier is shared by both consumers
        val contextInstance = InstanceFactory.create(context)
        instance.externalNavProvider = ExternalNavProvider(contextInstance)
        instance.authUseCases = Factory.AuthUseCasesProvider(authUseCasesComponent)
        // DoubleCheck.provider memoizes the context service, so all consumers in this graph get
        // one instance. InstanceFactory entries simply return the value they were created with.
        instance.contextService = DoubleCheck.provider(ContextServiceFactory(contextInstance))
        instance.cartServiceProvider = InstanceFactory.create(cartServiceProvider)
        // Reads fifteen dependencies, fourteen of them from instance fields. It must stay after
        // every one of those assignments, because the values are captured at this point.
        instance.cartViewModelProvider = InstanceFactory.create(
            CartViewModelCreator(
                CartViewModelDependencies(
                    instance.customerRepository,
                    instance.productRepository,
                    instance.customerStore,
                    instance.paymentRepository,
                    instance.paymentMethodAppearanceUseCase,
                    instance.credentials,
                    instance.paymentTypeAppearanceUseCase,
                    instance.orderRepository,
                    instance.ticketRepository,
                    instance.purchaseUiExternalNavIds,
                    instance.externalNavProvider,
                    instance.authUseCases,
                    instance.contextService,
                    instance.cartServiceProvider,
                    InstanceFactory.create(customTabsFeatureEnabled)
                )
            )
        )
        // Assigned only here and shared by the personalization and overview creators below, so it
        // must come before both.
        instance.purchaseRepository = Factory.PurchaseRepositoryProvider(purchaseCustomerData)
        instance.timeProvider = InstanceFactory.create(timeProvider)
        instance.personalizationViewModelProvider = InstanceFactory.create(
            PersonalizationViewModelCreator(
                PersonalizationViewModelDependencies(
                    instance.purchaseRepository,
                    instance.timeProvider,
                    InstanceFactory.create(timeZone),
                    Factory.PersonalizationDataProvider(purchaseCustomerData)
                )
            )
        )
        instance.purchaseOverviewViewModelProvider = InstanceFactory.create(
            PurchaseOverviewViewModelCreator(PurchaseOverviewViewModelDependencies(instance.purchaseRepository))
        )
        val emptyProvider = ViewModelMapProvider.emptyProvider
        // The capacity matches the three entries added below, and insertion order keeps the cart
        // entry first.
        val map: LinkedHashMap<Class<*>, InstanceSupplier<*>> = MapFactories.linkedHashMapWithCapacity(3)
        val cartViewModelProvider = instance.cartViewModelProvider
        // Throws NullPointerException with the message "provider" when the field is null, so the
        // map never holds a null value.
        Preconditions.checkNotNull(cartViewModelProvider, "provider")
        map[CartViewModel::class.java] = cartViewModelProvider
        val personalizationViewModelProvider = instance.personalizationViewModelProvider
        Preconditions.checkNotNull(personalizationViewModelProvider, "provider")
        map[TPersonalizationViewModel::class.java] = personalizationViewModelProvider
        val purchaseOverviewViewModelProvider = instance.purchaseOverviewViewModelProvider
        Preconditions.checkNotNull(purchaseOverviewViewModelProvider, "provider")
        map[PurchaseOverviewViewModel::class.java] = purchaseOverviewViewModelProvider
        val viewModelMapProvider = ViewModelMapProvider(map)
        // The factory combines the empty provider with the class-keyed map built above.
        instance.viewModelFactory = CachedProviders.cached(
            ViewModelFactoryProvider(emptyProvider, viewModelMapProvider)
        )
        // Returned as Any to satisfy Provider2<Any>, so callers must cast back to Factory to reach
        // its fields.
        return instance
    }

}
