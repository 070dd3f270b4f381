/*
 * Builds the state of a ticket dashboard screen from several use-case flows and turns user actions
 * into events. The ticket list from the use case feeds ticketListState, which is mapped into
 * dashboard items that are recomputed on a ten-second ticker, and those items drive the
 * active-ticket count. The authentication flag and personal data combine into the welcome text.
 * The shared and state flows run only while collected and stay alive for five seconds after the
 * last collector leaves. Both click handlers launch work in a scope that writes any uncaught
 * throwable into errorEvents, and openTicket publishes a navigation intent through
 * openTicketEvents.
 */
package de.rendavia.mobility.ticketlist.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import eos.uptrade.ui_components.EosUiTicket
import talnolor.ServiceStatus
import talnolor.AgreementsResult
import talnolor.AuthResult
import talnolor.ServiceListSource
import talnolor.DownloadTicketUseCase
import talnolor.GetPersonalDataUseCase
import talnolor.GetTicketListUseCase
import talnolor.IsAuthenticatedUseCase
import talnolor.ProductListRequest
import talnolor.ServiceItem
import talnolor.ServiceType
import talnolor.Text
import talnolor.TicketState
import talnolor.TicketIntentFactory
import talnolor.TimeProvider
import talnolor.calculateValidityProgress
import kotlinx.coroutines.launch
import talnolor.TicketMeta
import talnolor.tickerFlow
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.plus
import java.time.Duration
import java.time.ZoneId
import kotlin.coroutines.CoroutineContext

/**
 * ViewModel for the ticket dashboard screen.
 */
@OptIn(ExperimentalCoroutinesApi::class)
internal class TicketDashboardViewModel(
    isAuthenticatedUseCase: IsAuthenticatedUseCase,
    getPersonalDataUseCase: GetPersonalDataUseCase,
    private val timeProvider: TimeProvider,
    private val timeZone: ZoneId,
    private val getTicketListUseCase: GetTicketListUseCase,
    private val ticketIntentProvider: TicketIntentFactory,
    private val computeContext: CoroutineContext,
    val externalNavigation: ProductListRequest,
    private val getServiceListUseCase: ServiceListSource,
    val downloadTicketUseCase: DownloadTicketUseCase,
) : ViewModel() {

    /**
     * Shared with a replay of one so that welcomeText and outside collectors use one upstream
     * subscription. A replay expiration of zero clears the cached flag as soon as sharing stops,
     * so a new collector waits for a fresh value.
     */
    private val _isAuthenticated: SharedFlow<Boolean> = isAuthenticatedUseCase.isAuthenticatedFlow
        .shareIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(5 * 1000L, 0L),
            1,
        )

    /**
     * Exposes the same shared instance, so it carries the same replay and stop rules.
     */
    val isAuthenticated: SharedFlow<Boolean> = _isAuthenticated

    /** Scope whose uncaught errors are reported through [errorEvents] */
    private val errorHandlingScope: CoroutineScope = viewModelScope + CoroutineExceptionHandler { _, throwable ->
        errorEvents.value = AuthResult(throwable)
    }

    /** Welcome text, including the user's name when personal data is available */
    val welcomeText: StateFlow<Text> = combine(
        getPersonalDataUseCase(),
        _isAuthenticated,
    ) { personalData, isAuthenticated ->
        val data = personalData.getOrNull()
        // combine emits only after both sources have emitted. Until then, and again after sharing
        // stops and resets, collectors see the offline initial text.
        if (data == null) {
            // Without personal data, the authentication flag picks the wording.
            if (isAuthenticated) {
                Text(R.string.eos_mob_ticketlist__ticket_dashboard_welcome_offline)
            } else {
                Text(R.string.eos_mob_ticketlist__ticket_dashboard_welcome_guest)
            }
        } else {
            // The full name is first name, a single space and last name, passed as the string
            // argument.
            Text(R.string.eos_mob_ticketlist__ticket_dashboard_welcome, data.firstName + " " + data.lastName)
        }
    }
        .stateIn(
            scope = errorHandlingScope + computeContext,

            started = SharingStarted.WhileSubscribed(5 * 1000L, 0L),
            initialValue = Text(R.string.eos_mob_ticketlist__ticket_dashboard_welcome_offline),
        )

    /** Ticket list as delivered by the use case, starting with an empty result */
    private val ticketListState: StateFlow<AgreementsResult<List<TicketMeta>>> = getTicketListUseCase.tickets().stateIn(
        scope = errorHandlingScope + computeContext,

        started = SharingStarted.WhileSubscribed(5 * 1000L, 0L),
        initialValue = AgreementsResult.Success(emptyList()),
    )

    /** Dashboard items; ticket states are recomputed every 10 seconds */
    val ticketList: Flow<List<TicketListItem>> = ticketListState
        .map { resultData -> resultData.dataOrNull() ?: emptyList() }
        .distinctUntilChanged()
        .flatMapLatest { tickets ->
            if (tickets.isEmpty()) {
                // This branch is reached for loading and failed results too, because dataOrNull
                // falling back to an empty list makes them look the same as no tickets. The
                // placeholder is not counted by ticketCount.
                flowOf<List<TicketListItem>>(listOf(TicketListItem.Placeholder))
            } else {
                // The ticker restarts only when distinctUntilChanged lets a changed list through.
                // States and progress can therefore lag the real time by up to ten seconds.
                timeProvider.tickerFlow(Duration.ofSeconds(10L)).map { now ->
                    tickets.map { rawTicket ->
                        val downloadState = rawTicket.state
                        // Download states take priority over the validity window. Only a ticket in
                        // none of these four states is judged by time.
                        val state = when {
                            downloadState == TicketState.PENDING -> EosUiTicket.TicketState.UPCOMING
                            downloadState == TicketState.LOADING -> EosUiTicket.TicketState.DOWNLOADING
                            downloadState == TicketState.IN_USE_ON_OTHER_DEVICE -> EosUiTicket.TicketState.IN_USE_ON_OTHER_DEVICE
                            downloadState == TicketState.DOWNLOAD_FAILED -> EosUiTicket.TicketState.DOWNLOAD_FAILED
                            // Example: a ticket valid from 10:00 to 11:00 is UPCOMING at 09:59,
                            // ACTIVE at 11:00 because the end is inclusive, and EXPIRED at
                            // 11:00:01.
                            now < rawTicket.validFrom -> EosUiTicket.TicketState.UPCOMING
                            now <= rawTicket.validUntil -> EosUiTicket.TicketState.ACTIVE
                            else -> EosUiTicket.TicketState.EXPIRED
                        }
                        // Only validFrom is converted to local time for display. State and
                        // progress use the raw instants.
                        val validFrom = rawTicket.validFrom.atZone(timeZone).toLocalDateTime()
                        // Initials from the first and last word of the holder's name
                        val nameParts = rawTicket.ticketHolder?.split(" ")
                        // A name of one word, or no holder, gives null. "first middle last" gives
                        // "fl", and the middle words are ignored.
                        val initials = if (nameParts != null && nameParts.size >= 2) {
                            val first = nameParts.first().firstOrNull()?.toString() ?: ""
                            // Splitting on single spaces keeps empty parts. "Ann " splits into
                            // "Ann" and "", giving "A". "Ann  Lee", with two spaces, still gives
                            // "AL".
                            val last = nameParts.last().firstOrNull()?.toString() ?: ""
                            first + last
                        } else {
                            null
                        }
                        TicketListItem.Ticket(
                            rawTicket.ticketSource,
                            rawTicket.ticketId,
                            rawTicket.name,
                            rawTicket.validityArea,
                            validFrom,
                            state,
                            initials,
                            calculateValidityProgress(now, rawTicket.validFrom, rawTicket.validUntil),
                        )
                    }
                }
            }
        }
        .flowOn(computeContext)

    /** Number of active tickets */
    val ticketCount: Flow<TicketListSummary> = ticketList
        .map { items ->
            items.filter { it is TicketListItem.Ticket && it.state == EosUiTicket.TicketState.ACTIVE }
        }
        .map { activeTickets -> TicketListSummary(activeTickets.size) }

    /** Loading state */
    val isLoading: Flow<Boolean> = ticketListState.map { it is AgreementsResult.Loading }

    /**
     * Takes the status of the first service whose type is XIXO. It is null when there is no such
     * service or the result has no data, and repeated equal statuses are dropped.
     */
    val xixoService: Flow<ServiceStatus?> = getServiceListUseCase.services().map { result ->
        result.dataOrNull()?.firstOrNull { serviceItem -> serviceItem.type == ServiceType.XIXO }?.status
    }.distinctUntilChanged()

    /** One-shot error events */
    val errorEvents: MutableStateFlow<AuthResult<Throwable>> = MutableStateFlow(AuthResult(null))

    /** Events to open a ticket */
    val openTicketEvents: MutableStateFlow<AuthResult<NavigationEvent>> = MutableStateFlow(AuthResult(null))

    /** Returns the XIXO service from the first service list result that is not loading. */
    suspend fun findXixoService(): ServiceItem? {
        // Suspends until the first result that is not Loading arrives, then returns its XIXO item
        // or null. It also returns null if the flow completes before such a result.
        return getServiceListUseCase.services()
            .filter { it !is AgreementsResult.Loading<*> }
            .map { serviceList -> serviceList.dataOrNull()?.firstOrNull { it.type == ServiceType.XIXO } }
            .firstOrNull()
    }

    fun openTicket(props: TicketListItem.Ticket) {
        val intent = ticketIntentProvider.createIntent(props.ticketSource, props.ticketId, null, null)
        // Overwrites the current event value, which collectors read as the latest state.
        openTicketEvents.value = AuthResult(NavigationEvent.ActivityIntent(intent))
    }

    fun onTicketClick(ticket: TicketListItem.Ticket) {
        // Any exception from run reaches the scope's handler and ends up in errorEvents instead of
        // crashing.
        errorHandlingScope.launch { TicketClick(ticket, this@TicketDashboardViewModel).run() }
    }

    fun onAccountMenuItemClick() {
        // Runs in the same error-reporting scope as ticket clicks.
        errorHandlingScope.launch { AccountMenuItemClick(this@TicketDashboardViewModel).run() }
    }

    /** Refreshes the ticket list once a minute until cancelled. */
    suspend fun refreshPeriodically() {
        // The loop never exits by itself. It ends only through cancellation at delay, or through
        // an exception from refreshTickets that propagates to the caller.
        while (true) {
            // Refreshes first, so the first request happens immediately on the call and not after
            // a minute.
            getTicketListUseCase.refreshTickets()
            delay(60_000L)
        }
    }
}
