/*
 * Builds the profile screen's item list from shared profile data (personal data, address, email)
 * and the item types to show, and tracks loading, whether the screen can close, logout errors and
 * navigation events. Each data flow maps failures to null, is shared with a replay of one and is
 * combined into `profileItems`, which `stateIn` holds as a list. Once no collector has been
 * attached for five seconds that list resets at once to empty, because its replay expiration is
 * zero. A logout presenter runs in `viewModelScope`, and the `init` block feeds its completion
 * into `loading` and its errors into `events`.
 */
package talnolor

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.rendavia.mobility.customer.ui.R
import de.talnolor.utils.livedata.Event
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

class ProfileViewModel(
    getCustomerEmailUseCase: GetCustomerEmailUseCase,
    getPersonalDataUseCase: GetPersonalDataUseCase,
    val addressRepository: AddressDeleter,
    private val logoutUseCase: LogoutUseCase,
    isAuthenticatedUseCase: IsAuthenticatedUseCase,
    getProfileItemsUseCase: GetProfileItemsUseCase,
    logoutPresenterFactory: LogoutPresenterFactory,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * Starts as `AuthResult(null)` and is only replaced by logout errors whose `hasContent` is
     * true.
     */
    private val eventsMut = MutableStateFlow<AuthResult<out Throwable>>(AuthResult(null))
    val events = eventsMut.asStateFlow()

    /**
     * Navigation targets carried by the `loggingOutState` events.
     */
    sealed class ProfileDestination {
        data class AddressEdit(
            val type: AddressInfoEditType,
            val addressId: String,
        ) : ProfileDestination()

        data object AddressList : ProfileDestination()
    }

    /**
     * `headline` and `iconRes` are resource ids. `subtitle` stays null while its data is missing,
     * and `destinationId` is null for items with no navigation action.
     */
    data class ProfileListItem(
        val headline: Int,
        val iconRes: Int,
        val destinationId: Int? = null,
        val subtitle: DisplayText? = null,
        val type: ProfileItemType,
    )

    /**
     * Runs in `viewModelScope`, so its work is cancelled when the ViewModel is cleared.
     */
    val logoutPresenter = logoutPresenterFactory.create(
        stateHandle = savedStateHandle,
        coroutineScope = viewModelScope,
    )

    // Errors while loading the shared profile data are only logged
    private val loadingScope = viewModelScope + CoroutineExceptionHandler { _, e ->
        AppLogger.d(e, "Could not load preview!")
    }

    /**
     * `replay = 1` gives `personalName` and `profileItems` the latest value when they subscribe.
     * `WhileSubscribed(5000L)` keeps the upstream alive for five seconds after the last subscriber
     * leaves.
     */
    private val personalData = getPersonalDataUseCase().map { it.getOrNull() }.shareIn(
        scope = loadingScope,
        started = SharingStarted.WhileSubscribed(5000L),
        replay = 1,
    )

    /**
     * Emits only when the data loaded and `formatOrNull` returns a name. Null data and
     * unformattable names are dropped.
     */
    val personalName = personalData.mapNotNull {
        it?.let { PersonNameFormatter.formatOrNull(it.firstName, it.lastName) }
    }

    /**
     * Null when the result failed or the form has no full address.
     */
    private val address = addressRepository.addressFormFlow().map { it.getOrNull()?.toFullAddress() }.shareIn(
        scope = loadingScope,
        started = SharingStarted.WhileSubscribed(5000L),
        replay = 1,
    )

    /**
     * Unlike the other data, this starts eagerly in `viewModelScope` without the logging handler
     * and stays active for the ViewModel's whole life.
     */
    private val email = getCustomerEmailUseCase().map { it.getOrNull() }.shareIn(
        scope = viewModelScope,
        started = SharingStarted.Eagerly,
        replay = 1,
    )

    private val isLoadingMut = MutableStateFlow(false)
    val loading = isLoadingMut.asStateFlow()

    /**
     * Callers set this, and the `init` block resets it to false when logout completes.
     */
    fun setLoading(isLoading: Boolean) {
        isLoadingMut.value = isLoading
    }

    // The logout's loading ends with the logout.
    init {
        // Initializers run in declaration order, so this block must stay below `logoutPresenter`
        // and `isLoadingMut`. If it were placed above them, it would read them before they are
        // set.
        viewModelScope.launch {
            logoutPresenter.state.collect { if (it == LogoutPresenter.State.Complete) setLoading(false) }
        }
        viewModelScope.launch {
            logoutPresenter.errors.collect { if (it.hasContent) eventsMut.value = it }
        }
    }

    /**
     * True only when the user is signed out and nothing is loading. For example, signed out while
     * logout is still loading gives false, and once logout completes it gives true.
     */
    val canClose = isAuthenticatedUseCase().combine(isLoadingMut) { authenticated, isLoading ->
        !authenticated && !isLoading
    }

    /**
     * Keeps only the latest event for collectors that subscribe later. `tryEmit` does not suspend,
     * so callers need no coroutine.
     */
    private val loggingOutStateMut = MutableSharedFlow<Event<ProfileDestination>>(replay = 1)
    val loggingOutState = loggingOutStateMut

    fun setLoggingOutState(event: Event<ProfileDestination>) {
        loggingOutStateMut.tryEmit(event)
    }

    // Each data flow starts with null so the list is shown before all data has loaded
    val profileItems = combine(
        getProfileItemsUseCase(),
        address.onStart { emit(null) },
        personalData.onStart { emit(null) },
        email.onStart { emit(null) },
    ) { types, addr, pers, email ->
        types.map { itemType ->
            when (itemType) {
                // `getProfileItemsUseCase()` has no null start, so the list stays empty until it
                // emits. Every change to any input rebuilds all items.
                ProfileItemType.PersonalInfo -> {
                    ProfileListItem(
                        headline = R.string.eos_mob_customer__profile_headline_personal_data,
                        iconRes = R.drawable.eos_ui_ic_idcard,
                        type = itemType,
                        destinationId = R.id.eos_mob_customer__nav_action_fragment_profile_to_fragment_personal_data,
                        subtitle = PersonNameFormatter.format(
                            pers?.firstName,
                            pers?.lastName
                        ).takeIf { it.isNotEmpty() }?.let { PlainText(it) },
                    )
                }

                ProfileItemType.Address -> {
                    // Unlike the other items, this one sets no `destinationId`.
                    ProfileListItem(
                        headline = R.string.eos_mob_customer__profile_headline_address_data,
                        iconRes = R.drawable.eos_ui_ic_map_marked,
                        type = itemType,
                        subtitle = addr?.let { PlainText(it) },
                    )
                }

                ProfileItemType.DeleteProfile -> {
                    ProfileListItem(
                        headline = R.string.eos_mob_customer__profile_headline_delete_profile,
                        iconRes = R.drawable.eos_ui_ic_person_delete,
                        type = itemType,
                        destinationId = R.id.eos_mob_customer__nav_action_fragment_profile_to_fragment_delete_profile,
                    )
                }

                ProfileItemType.ChangeEmail -> {
                    ProfileListItem(
                        headline = R.string.eos_mob_customer__profile_headline_change_email,
                        iconRes = R.drawable.eos_ui_ic_email,
                        type = itemType,
                        destinationId = R.id.eos_mob_customer__nav_action_fragment_profile_to_fragment_change_email,
                        subtitle = email?.let { PlainText(it) },
                    )
                }

                ProfileItemType.ChangePassword -> {
                    ProfileListItem(
                        headline = R.string.eos_mob_customer__profile_headline_change_password,
                        iconRes = R.drawable.eos_ui_ic_lock,
                        type = itemType,
                        destinationId = R.id.eos_mob_customer__nav_action_fragment_profile_to_graph_change_password,
                    )
                }

                ProfileItemType.Preferences -> {
                    // The subtitle is a fixed resource and does not depend on loaded data.
                    ProfileListItem(
                        headline = R.string.eos_mob_customer__profile_headline_preferences,
                        iconRes = R.drawable.eos_ui_ic_settings,
                        type = itemType,
                        destinationId = R.id.eos_mob_customer__nav_action_fragment_profile_to_fragment_preferences,
                        subtitle = ResourceText(R.string.eos_mob_customer__profile_subtitle_preferences)
                    )
                }
            }
        }
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000L, 0L),
        initialValue = listOf(),
    )
}
