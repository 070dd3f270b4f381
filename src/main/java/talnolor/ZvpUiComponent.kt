/*
 * Builds the ZVP screens' view models. A screen gets a ZvpViewModelFactory.Factory in one of two
 * ways: its inject method sets it, or resolveViewModel and ViewModelFactoryProducer fetch the
 * component through ComponentProvider. The screen calls the Factory with itself and its arguments.
 * The AbstractSavedStateViewModelFactory base then creates a SavedStateHandle for each view model
 * and passes it to ZvpUiComponentImpl.create. That method picks a constructor by the requested
 * class. The lazy preferencesClient and customerUi are shared across calls, while most other
 * clients are built anew for each view model.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.savedstate.SavedStateRegistryOwner
import io.ktor.client.HttpClient
import java.io.File
import java.time.Clock
import java.time.ZoneId

/**
 * What the ZVP screens get from the library component: their view models, and the factory
 * injected into the screens that take it.
 */
interface ZvpUiComponent : ServiceListComponent {
    /**
     * Returns a factory that makes one ZvpViewModelFactory per owner, so each view model's saved
     * state belongs to the screen or graph that asked.
     */
    fun viewModelFactoryProvider(): ZvpViewModelFactory.Factory

    /**
     * Each inject sets a field on the screen. ConditionalLoginFragment takes it as
     * viewModelFactory, and the other three take it as viewModelFactoryFactory.
     */
    fun inject(fragment: RegistrationFragment)

    fun inject(fragment: KvpSelectionFragment)

    fun inject(fragment: ContactDataFragment)

    fun inject(fragment: ConditionalLoginFragment)

    /**
     * Answers ServiceListComponent's viewModelFactory with the same provider, so service list
     * screens get their view models from create as well.
     */
    override fun viewModelFactory() = viewModelFactoryProvider()
}

typealias ViewModelFactoryFactory = ZvpViewModelFactory.Factory

/** The ZVP screens' view models over the library's HTTP client [client] and login [auth]. */
class ZvpUiComponentImpl(
    private val context: Context,
    private val client: HttpClient,
    private val auth: LibraryAuthPart,
    private val paymentAppearance: () -> GetPaymentMethodAppearanceUseCase,
    private val logoutHooks: LogoutHooksProvider,
) : ZvpUiComponent {
    /**
     * Built on first use and then shared by the three preference use cases of every
     * ConnectionKeyViewModel this component makes.
     */
    private val preferencesClient by lazy { ZvpPreferencesClient(client) }

    /**
     * Built when the first AccountViewModel or ProfileViewModel is requested; both kinds then come
     * from this one instance.
     */
    private val customerUi by lazy { CustomerUiPart(context, client, auth, logoutHooks) }

    override fun inject(fragment: RegistrationFragment) {
        fragment.viewModelFactoryFactory = viewModelFactoryProvider()
    }

    override fun inject(fragment: KvpSelectionFragment) {
        fragment.viewModelFactoryFactory = viewModelFactoryProvider()
    }

    override fun inject(fragment: ContactDataFragment) {
        fragment.viewModelFactoryFactory = viewModelFactoryProvider()
    }

    override fun inject(fragment: ConditionalLoginFragment) {
        fragment.viewModelFactory = viewModelFactoryProvider()
    }

    /**
     * Makes a new Factory on each call. Each one passes this component along, so every
     * ZvpViewModelFactory delegates to create.
     */
    override fun viewModelFactoryProvider() = ZvpViewModelFactory.Factory { owner, defaultArgs -> ZvpViewModelFactory(owner, defaultArgs, this) }

    /**
     * Matches modelClass by equality, so only the exact listed classes are built; a subclass falls
     * to the else branch and throws. The cast to T holds because each branch builds the class it
     * matched.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : ViewModel> create(modelClass: Class<T>, handle: SavedStateHandle): T = when (modelClass) {
        ConnectionKeyViewModel::class.java -> ConnectionKeyViewModel(
            GetConnectionKeyUseCase(preferencesClient),
            GetPreferencesUseCase(preferencesClient),
            ChangePreferencesUseCase(preferencesClient),
        )
        // The system clock and zone are read when the view model is created.
        RegistrationViewModel::class.java -> RegistrationViewModel(
            ZvpRegistrationClient(client),
            GetKvpLogoUseCase(context),
            handle,
            Clock.systemDefaultZone(),
            ZoneId.systemDefault(),
        )
        ServiceListViewModel::class.java -> ServiceListViewModel(ZvpServiceClient(client), de.rendavia.mobility.zvp.ui.R.drawable.eos_mob_zvp__ic_service)
        // One ServiceManagementUseCases wraps the service and payment clients. The view model
        // takes four of its members, a payment appearance use case freshly obtained from
        // paymentAppearance, the payment method selection destination, the IO dispatcher and the
        // handle.
        ServiceManagementViewModel::class.java -> ServiceManagementUseCases(ZvpServiceClient(client), PaymentApiClient(client)).let { useCases ->
            ServiceManagementViewModel(
                useCases.details, useCases.paymentMethodById, useCases.configurator, paymentAppearance(), useCases.paymentMethodForService,
                NavIds(de.rendavia.mobility.payment.ui.R.id.eos_mob_payment__nav_payment_method_selection), kotlinx.coroutines.Dispatchers.IO, handle,
            )
        }
        ConfirmationListViewModel::class.java -> ConfirmationListViewModel(ConfirmationRepository(ConfirmationInfoClient(client)))
        LoginViewModel::class.java -> LoginViewModel(auth, handle)
        PasswordResetViewModel::class.java -> PasswordResetViewModel(auth.customerApi)
        ChangePasswordViewModel::class.java -> ChangePasswordViewModel(ChangePasswordUseCase(auth.customerApi), PasswordStrengthFactory())
        // the customer accounts of this backend sign in with a password
        ChangeEmailViewModel::class.java -> ChangeEmailViewModel(auth.customerApi, hasPassword = true)
        PreferencesViewModel::class.java -> PreferencesViewModel(PreferencesRemoteSource(client), auth.customerApi, auth.contactData())
        CountrySelectionViewModel::class.java -> CountrySelectionViewModel(java.util.Locale.getDefault())
        PersonalDataViewModel::class.java -> PersonalDataViewModel(auth.customerApi)
        // The predicate is true for every exception except NotAuthenticatedException.
        AddressListViewModel::class.java -> AddressListViewModel(ExceptionHandling { it !is NotAuthenticatedException }, auth.addresses, kotlinx.coroutines.Dispatchers.IO)
        AddressEditViewModel::class.java -> AddressEditViewModel(auth.addresses, handle)
        // The lambda logs out through the token service when the view model calls it.
        DeleteProfileViewModel::class.java -> DeleteProfileViewModel(auth.customerApi) { auth.userTokenService.logout() }
        // Agreement documents are cached in the agreements folder under the app's cache directory.
        AgreementDocumentViewModel::class.java -> AgreementDocumentViewModel(ConfirmationInfoClient(client), CacheDirectoryHandle(File(context.cacheDir, "agreements")))
        AccountViewModel::class.java -> customerUi.accountViewModel()
        ProfileViewModel::class.java -> customerUi.profileViewModel(handle)
        else -> throw IllegalArgumentException("no ZVP view model ${modelClass.name}")
    } as T
}

/** Builds the ZVP view models for one screen or nav graph ([owner]), with its saved state. */
class ZvpViewModelFactory(
    owner: SavedStateRegistryOwner,
    defaultArgs: Bundle?,
    private val component: ZvpUiComponentImpl,
) : AbstractSavedStateViewModelFactory(owner, defaultArgs) {
    /**
     * The key is not used; the saved-state base class creates handle from this owner's state and
     * defaultArgs.
     */
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T = component.create(modelClass, handle)

    /**
     * A fun interface, so viewModelFactoryProvider can return it as a lambda.
     */
    fun interface Factory {
        fun create(owner: SavedStateRegistryOwner, defaultArgs: Bundle?): ZvpViewModelFactory
    }
}

/** The screen's view model, made by the ZVP component's factory with the screen's arguments. */
internal inline fun <reified VM : ViewModel> Fragment.resolveViewModel(): Lazy<VM> = viewModels {
    // Runs when the lazy view model is first read, with this fragment as the saved-state owner and
    // its arguments as defaults.
    ComponentProvider.get(requireContext(), ZvpUiComponent::class.java).viewModelFactoryProvider().create(this, arguments)
}

/** The view model factory of a library screen, from the ZVP component, with the screen's arguments. */
class ViewModelFactoryProducer(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    /**
     * Looks the component up again on each call, using the fragment's context, so the fragment
     * must be attached.
     */
    override fun invoke(): ViewModelProvider.Factory =
        ComponentProvider.get(fragment.requireContext(), ZvpUiComponent::class.java).viewModelFactoryProvider().create(fragment, fragment.arguments)
}
