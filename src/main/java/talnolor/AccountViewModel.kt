/*
 * Exposes the account screen's state as flows built from the injected use cases, plus one method
 * that turns a click into a navigation event. The login status is shared once with replay and
 * drives everything else: accountContent switches between the combined profile card and a
 * logged-out state, and accountItems rebuilds the menu list whenever the item types or the login
 * status change. onUserCardClick reads the cached login status and pushes a destination into a
 * replaying event flow. Upstream work runs only while the flows are collected.
 */
package talnolor

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.rendavia.mobility.customer.ui.R as CustomerUiRes
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.plus

class AccountViewModel(
    isAuthenticatedUseCase: IsAuthenticatedUseCase,
    getPersonalDataUseCase: GetPersonalDataUseCase,
    getAccountInfoUseCase: GetAccountInfoUseCase,
    private val customerUiExternalNavIds: CustomerUiExternalNavIds,
    getKvpInfoUseCase: GetKvpInfoUseCase,
    getAccountItemsUseCase: GetAccountItemsUseCase
) : ViewModel() {

    /**
     * WhileSubscribed(5000, 0) keeps the source running for 5 s after the last collector leaves,
     * then stops it and clears the replay cache at once. Replay 1 gives late collectors and
     * onUserCardClick the latest value.
     */
    val isAuthenticated: SharedFlow<Boolean> = isAuthenticatedUseCase()
        .shareIn(
            viewModelScope,
            started = SharingStarted.WhileSubscribed(5000, 0),
            replay = 1
        )

    /**
     * Emits only after both sources have produced a usable value. Failed results and a null
     * account number are dropped by mapNotNull, so a failed reload keeps the last card. Thrown
     * exceptions go to the logging handler instead of escaping into viewModelScope.
     */
    val profileCard: SharedFlow<AccountState> = combine(
        getPersonalDataUseCase().mapNotNull { it.getOrNull() },
        getAccountInfoUseCase().mapNotNull { it.getOrNull()?.accountNumber }
    ) { personalData, accountNumber ->
        AccountState.LoggedIn(
            initials = PersonNameFormatter.initials(
                firstName = personalData.firstName,
                lastName = personalData.lastName
            ),
            fullName = PersonNameFormatter.fullName(
                firstName = personalData.firstName,
                lastName = personalData.lastName
            ),
            accountIdentifier = accountNumber
        )
    }.shareIn(
        viewModelScope + CoroutineExceptionHandler { _, throwable ->
            Logger.d(throwable, "Could not load preview!")
        },
        started = SharingStarted.WhileSubscribed(5000, 0),
        replay = 1
    )

    /**
     * flatMapLatest cancels the previous inner collection on each status change. Logging out
     * therefore stops collecting profileCard, and its upstream halts 5 s later.
     */
    val accountContent: Flow<AccountState> = isAuthenticated.flatMapLatest { isLoggedIn ->
        if (isLoggedIn) {
            profileCard
        } else {
            flowOf(AccountState.LoggedOut)
        }
    }

    /**
     * Holds emptyList until both the item types and the login status have emitted. After that,
     * every change to either source rebuilds the whole list.
     */
    val accountItems: StateFlow<List<AccountListItem>> = combine(
        getAccountItemsUseCase(),
        isAuthenticated
    ) { accountItemTypes, isLoggedIn ->
        accountItemTypes.map { accountItemType ->
            val subtitle = if (!isLoggedIn) {
                // One subtitle value is shared by all login-dependent items. For example, logged
                // out with [Orders, Imprint] gives Orders disabled with this subtitle, while
                // Imprint stays enabled without one.
                ResourceText(CustomerUiRes.string.eos_mob_customer__account_item_logout_subtitle)
            } else {
                null
            }
            when (accountItemType) {
                AccountItemType.Orders -> AccountListItem(
                    headline = CustomerUiRes.string.eos_mob_customer__account_item_orders,
                    iconRes = CustomerUiRes.drawable.eos_nxt_cart,
                    destinationId = customerUiExternalNavIds.orders,
                    subtitle = subtitle,
                    isEnabled = isLoggedIn,
                    type = AccountItemType.Orders
                )

                AccountItemType.ConnectionKey -> AccountListItem(
                    headline = CustomerUiRes.string.eos_mob_customer__account_item_connection_key,
                    iconRes = CustomerUiRes.drawable.eos_mob_customer__ic_connection_key,
                    destinationId = customerUiExternalNavIds.connectionKey,
                    subtitle = subtitle,
                    isEnabled = isLoggedIn,
                    type = AccountItemType.ConnectionKey
                )

                // Imprint ignores the login state: it has no navigation destination, opens the url
                // resource instead, and keeps the default enabled flag and no subtitle.
                AccountItemType.Imprint -> AccountListItem(
                    headline = CustomerUiRes.string.eos_mob_customer__account_item_imprint,
                    iconRes = CustomerUiRes.drawable.eos_ui_ic_paragraph,
                    destinationId = null,
                    url = CustomerUiRes.string.eos_mob_customer__account_item_imprint_url,
                    type = AccountItemType.Imprint
                )

                AccountItemType.PaymentMethods -> AccountListItem(
                    headline = CustomerUiRes.string.eos_mob_customer__account_item_payment_methods,
                    iconRes = CustomerUiRes.drawable.eos_ui_ic_wallet,
                    destinationId = customerUiExternalNavIds.paymentMethodsList,
                    subtitle = subtitle,
                    isEnabled = isLoggedIn,
                    type = AccountItemType.PaymentMethods
                )

                // The destination is an action id from this module's navigation resources, not one
                // of the externally supplied nav ids.
                AccountItemType.Services -> AccountListItem(
                    headline = CustomerUiRes.string.eos_mob_customer__account_item_services,
                    iconRes = CustomerUiRes.drawable.eos_ui_ic_switch_on,
                    destinationId = CustomerUiRes.id.eos_mob_customer__nav_action_fragment_account_to_fragment_service_list,
                    subtitle = subtitle,
                    isEnabled = isLoggedIn,
                    type = AccountItemType.Services
                )

                // unsupported
                AccountItemType.Unsupported1,
                AccountItemType.Unsupported2,
                AccountItemType.Unsupported3,
                AccountItemType.Unsupported4,
                AccountItemType.Unsupported5,
                AccountItemType.Unsupported6,
                AccountItemType.Unsupported7 -> TODO("Not yet implemented")
            }
        }
    }.stateIn(
        viewModelScope,
        started = SharingStarted.WhileSubscribed(5000, 0),
        initialValue = emptyList()
    )

    /**
     * Stops its upstream 500 ms after the last collector leaves, which is shorter than the 5 s
     * used by the other shared flows.
     */
    val kvpInfo = getKvpInfoUseCase()
        .shareIn(
            viewModelScope + CoroutineExceptionHandler { _, throwable ->
                Logger.d(throwable, "Could not load preview!")
            },
            started = SharingStarted.WhileSubscribed(500, 0),
            replay = 1
        )

    /**
     * Replay 1 delivers the most recent navigation event to every new collector, not just to the
     * one active when it was emitted.
     */
    private val _events = MutableSharedFlow<AuthResult<Int>>(replay = 1)
    val eventFlow = _events

    /** The user card opens the profile, or the login without one. */
    fun onUserCardClick() {
        // When isAuthenticated has no collector, its replay cache is empty, so lastOrNull() is
        // null and the login destination is chosen.
        val destination = if (isAuthenticated.replayCache.lastOrNull() == true) {
            CustomerUiRes.id.eos_mob_customer__nav_action_fragment_account_to_fragment_profile
        } else {
            customerUiExternalNavIds.login
        }
        _events.tryEmit(AuthResult(destination))
    }

    /**
     * In the mapping above, url is set only for Imprint, the one item whose destinationId is null.
     */
    data class AccountListItem(
        val headline: Int,
        @DrawableRes val iconRes: Int,
        @IdRes val destinationId: Int?,
        @get:StringRes @StringRes val url: Int? = null,
        val subtitle: FormattedText? = null,
        val isEnabled: Boolean = true,
        val type: AccountItemType
    )

    /**
     * LoggedIn carries the text the profile card shows, while LoggedOut carries no data.
     */
    sealed class AccountState {
        data class LoggedIn(
            val initials: String,
            val fullName: String,
            val accountIdentifier: String
        ) : AccountState()

        object LoggedOut : AccountState()
    }

    sealed class Event
}
