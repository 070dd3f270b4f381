package talnolor

import android.content.Context
import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import de.talnolor.utils.livedata.Event
import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

/**
 * The account overview's and the profile hub's view models over the login part [auth]: the
 * customer's data (ZvpCustomerDataRepository) with its contract partner (KVP), the address from
 * the customer backend, and the logout.
 */
internal class CustomerUiPart(private val context: Context, private val client: HttpClient, private val auth: LibraryAuthPart) {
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

    /** The host's destinations: the ticket history, the connection key, the login. The payment methods list is not in the graph. */
    private val navIds = CustomerUiExternalNavIds(
        orders = de.rendavia.mobility.ticketlist.ui.R.id.eos_mob_ticketlist__fragment_ticket_history,
        connectionKey = de.rendavia.mobility.zvp.ui.R.id.eos_mob_zvp__nav_fragment_connection_key,
        paymentMethodsList = null,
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

    private val logoutPresenters = LogoutPresenterFactory { _, scope -> BrowserLogoutPresenter(auth, scope) }

    fun accountViewModel() = AccountViewModel(auth.userTokenService, personalData, accountInfo, navIds, kvpInfo, accountItems)

    fun profileViewModel(handle: SavedStateHandle) = ProfileViewModel(
        email, personalData, addresses, LogoutUseCase { auth.userTokenService.logout() }, auth.userTokenService, profileItems, logoutPresenters, handle,
    )
}

/**
 * The logout: the identity provider's logout page (idp_urls' logoutUrl) goes to the browser, and
 * the stored login ends; without such a page only the stored login ends.
 */
internal class BrowserLogoutPresenter(private val auth: LibraryAuthPart, private val scope: CoroutineScope) : LogoutPresenter {
    private val uris = MutableSharedFlow<Event<Uri>>(replay = 1)

    override val uriFlow: Flow<Event<Uri>> = uris

    override val state = MutableStateFlow(LogoutPresenter.State.Idle)

    override fun onLogout() {
        state.value = LogoutPresenter.State.Starting
        scope.launch {
            val page = runCatching { auth.customerApi.getIdpUrls().logoutUrl }.getOrNull()
            if (page == null) {
                logout()
            } else {
                state.value = LogoutPresenter.State.Started
                uris.emit(
                    Event(
                        Uri.parse(page).buildUpon()
                            .appendQueryParameter("client_id", auth.config.clientId)
                            .appendQueryParameter("post_logout_redirect_uri", auth.config.redirectUri)
                            .build(),
                    ),
                )
            }
        }
    }

    override suspend fun logout() {
        auth.userTokenService.logout()
        state.value = LogoutPresenter.State.Complete
    }
}
