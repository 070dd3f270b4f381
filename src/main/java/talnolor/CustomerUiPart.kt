package talnolor

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import io.ktor.client.HttpClient
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

/**
 * The account overview's and the profile hub's view models over the login part [auth]: the
 * customer's data (ZvpCustomerDataRepository) with its contract partner (KVP), the address from
 * the customer backend, and the logout (LogoutViewModel, asking [hooks] first).
 */
internal class CustomerUiPart(private val context: Context, private val client: HttpClient, private val auth: LibraryAuthPart, private val hooks: LogoutHooksProvider) {
    private val loggedIn: Flow<Boolean> get() = auth.userTokenService.isAuthenticatedFlow

    /** [source] while a user is logged in, its loaded results as [Result]s; a failure without a login. */
    private fun <T> whileLoggedIn(source: () -> Flow<AgreementsResult<T>>): Flow<Result<T>> = loggedIn.flatMapLatest { isLoggedIn ->
        if (!isLoggedIn) {
            flowOf(Result.failure(NotAuthenticatedException()))
        } else {
            source().filter { it !is AgreementsResult.Empty }.map { result ->
                @Suppress("UNCHECKED_CAST")
                if (result is AgreementsResult.Success) Result.success(result.value as T)
                else Result.failure(((result as AgreementsResult.Failure).extra as? Throwable) ?: IllegalStateException("${result.extra}"))
            }
        }
    }

    private val personalData = GetPersonalDataUseCase {
        whileLoggedIn { auth.customerData.customerData }.map { result -> result.mapCatching { PersonalData(it?.firstName.orEmpty(), it?.lastName.orEmpty()) } }
    }

    private val accountInfo = GetAccountInfoUseCase {
        whileLoggedIn { auth.customerData.customerNumbers }.map { result -> result.map { AccountInfo(it.orEmpty()) } }
    }

    private val email = GetCustomerEmailUseCase {
        whileLoggedIn { auth.customerData.customerData }.map { result -> result.mapCatching { checkNotNull(it?.email) { "no e-mail" } } }
    }

    /** The customer's contract partner (KVP) of the customer data; none while it is not known. */
    private val kvpInfo = GetKvpInfoUseCase {
        loggedIn.flatMapLatest { isLoggedIn ->
            if (!isLoggedIn) flowOf(null) else KvpInfoProvider(GetKvpLogoUseCase(context), auth.customerData).observeKvpInfo().onStart<KvpInfo?> { emit(null) }
        }
    }

    /** The host's destinations: the ticket history, the connection key, the payment methods list, the login. */
    private val navIds = CustomerUiExternalNavIds(
        orders = de.rendavia.mobility.ticketlist.ui.R.id.eos_mob_ticketlist__fragment_ticket_history,
        connectionKey = de.rendavia.mobility.zvp.ui.R.id.eos_mob_zvp__nav_fragment_connection_key,
        paymentMethodsList = de.rendavia.mobility.payment.ui.R.id.eos_mob_payment__nav_paymentlist,
        login = de.rendavia.mobility.zvp.ui.R.id.eos_mob_zvp__nav_conditional_login,
    )

    private val accountItems = GetAccountItemsUseCase {
        flowOf(
            listOfNotNull(
                AccountItemType.Orders,
                AccountItemType.ConnectionKey,
                AccountItemType.PaymentMethods.takeIf { navIds.paymentMethodsList != null },
                AccountItemType.Services,
                AccountItemType.Imprint,
            ),
        )
    }

    private val profileItems = GetProfileItemsUseCase {
        flowOf(
            listOf(
                ProfileItemType.PersonalInfo, ProfileItemType.Address, ProfileItemType.ChangeEmail,
                ProfileItemType.ChangePassword, ProfileItemType.Preferences, ProfileItemType.DeleteProfile,
            ),
        )
    }

    /** The customer's addresses (ZvpAddressRepository): the profile shows the billing address. */
    private val addresses get() = auth.addresses

    private val logoutUseCase = LogoutUseCase { auth.userTokenService.logout() }

    private val logoutPresenters = LogoutPresenterFactory { handle, scope ->
        LogoutViewModel(auth.endpoints, auth.config, handle, scope, LogoutHooks(hooks), logoutUseCase) { auth.authRepository.getAuthState(AuthType.USER)?.idToken }
    }

    fun accountViewModel() = AccountViewModel(auth.userTokenService, personalData, accountInfo, navIds, kvpInfo, accountItems)

    fun profileViewModel(handle: SavedStateHandle) = ProfileViewModel(
        email, personalData, addresses, logoutUseCase, auth.userTokenService, profileItems, logoutPresenters, handle,
    )
}
