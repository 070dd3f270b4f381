/*
 * Exposes the accounting data for one ticket to the UI as several derived streams. The ticket id
 * and cross-border flag come from saved state, and the id drives a single shared accounting
 * stream. Every other property is derived from that one stream, so the use case runs once per id
 * no matter how many observers there are. Error results are reported through uiState as they
 * arrive.
 */
package talnolor

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.rendavia.mobility.xixo.ui.R
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.plus

@OptIn(ExperimentalCoroutinesApi::class)
internal class AccountingViewModel(
    getAccountingUseCase: GetAccountingUseCase,
    private val computeContext: CoroutineContext,
    handle: SavedStateHandle
) : ViewModel() {

    /**
     * Passed to onCommonError, so error results from the accounting stream change this state.
     */
    val uiState = MutableStateFlow(UiState.IDLE)

    val accounting: SharedFlow<AgreementsResult<Accounting>>

    /**
     * Starts as null. Its value is never read, but each change makes priceDetailItems rebuild and
     * emit again.
     */
    val selectedRange: MutableStateFlow<Long?>

    val isSuccess: Flow<Boolean>

    val total: Flow<Price?>

    val priceDetailItems: SharedFlow<List<AccountingPriceDetailItem>>

    val dateRangeItems: SharedFlow<List<AccountingJourneyItem>>

    val checkInOutItems: Flow<List<MapTrip>>

    init {
        // Stays null until the argument is set, and the filterNotNull below holds back all loading
        // until then.
        val ticketId = handle.getStateFlow<Long?>(AccountingFragment.TICKET_ID_ARG, null)
        val isCrossBorder = handle.getStateFlow(AccountingFragment.IS_CROSS_BORDER_ARG, false)

        // flatMapLatest cancels the use-case flow for the previous id when a new one arrives.
        // shareIn with replay 1 gives late collectors the latest result, and keeps the upstream
        // alive for 5 seconds after the last collector leaves.
        accounting = ticketId
            .filterNotNull()
            .flatMapLatest { id ->
                getAccountingUseCase(id)
            }.onEach { result ->
                result.error?.let { onCommonError(it, uiState, null) }
            }.shareIn(
                viewModelScope + computeContext,
                SharingStarted.WhileSubscribed(5000L, 0L),
                1,
            )

        selectedRange = MutableStateFlow(null)

        // True only for Success results, and it emits again on every result.
        isSuccess = accounting.map { it is AgreementsResult.Success }

        // Cross-border tickets always show no total. Otherwise this shows the price of the latest
        // accounting, which is null when a result carries no accounting.
        total = isCrossBorder.flatMapLatest { crossBorder ->
            if (crossBorder) flowOf(null) else accounting.map { it.accounting?.price }
        }

        // Results without accounting data are dropped, so the list keeps its last value while
        // loading or after an error.
        priceDetailItems = combine(
            accounting.mapNotNull { it.accounting },
            selectedRange,
            isCrossBorder,
        ) { data, _, crossBorder ->
            buildList<AccountingPriceDetailItem> {
                // Example: ADULT with count 2 and BIKE with count 1 give two detail rows followed
                // by one total row. For cross-border tickets, only the ticket info row can appear.
                if (!crossBorder && data.priceDetails.isNotEmpty()) {
                    for (price in data.priceDetails) {
                        val label = when (price.type) {
                            PriceType.ADULT -> PluralText(R.plurals.eos_mob_xixo__accounting_price_details_adults_label, price.count)
                            PriceType.CHILD -> PluralText(R.plurals.eos_mob_xixo__accounting_price_details_children_label, price.count)
                            PriceType.BIKE -> PluralText(R.plurals.eos_mob_xixo__accounting_price_details_bikes_label, price.count)
                        }
                        val icon = when (price.type) {
                            PriceType.ADULT -> R.drawable.eos_ui_ic_person_adult
                            PriceType.CHILD -> R.drawable.eos_ui_ic_person_child
                            PriceType.BIKE -> R.drawable.eos_ui_ic_transport_bicycle
                        }
                        add(AccountingPriceDetailItem.PriceDetailItem(PriceId(price.id), label, price.price, icon, false))
                    }
                    add(AccountingPriceDetailItem.PriceTotalItem(data.price))
                }
                // Appended last whenever ticket info exists, including for cross-border tickets.
                data.ticketInfo?.let { add(AccountingPriceDetailItem.TicketInfoItem(it.subTitle, it.lines.map { line -> line.label to line.value })) }
            }
        }.shareIn(
            viewModelScope + computeContext,
            SharingStarted.WhileSubscribed(5000L, 0L),
            1,
        )

        dateRangeItems = accounting
            .mapNotNull { it.accounting }
            .map { data ->
                val lastIndex = data.trips.lastIndex
                val items = ArrayList<AccountingJourneyItem>()
                // Each trip adds a start stop and an end stop. With two trips the types are FIRST,
                // DESTINATION, START, LAST. A single trip gives FIRST, LAST. With no trips,
                // lastIndex is -1 and only the distance row remains.
                data.trips.forEachIndexed { index, dateRange ->
                    val startType = if (index == 0) AccountingJourneyItem.StopType.FIRST else AccountingJourneyItem.StopType.START
                    items.add(AccountingJourneyItem.StopItem(dateRange.from.time, dateRange.from.name, startType))
                    val endType = if (index == lastIndex) AccountingJourneyItem.StopType.LAST else AccountingJourneyItem.StopType.DESTINATION
                    items.add(AccountingJourneyItem.StopItem(dateRange.to.time, dateRange.to.name, endType))
                }
                // Always the final row, even when there are no trips.
                items.add(AccountingJourneyItem.DistanceItem(data.distance))
                items
            }.shareIn(
                viewModelScope + computeContext,
                SharingStarted.WhileSubscribed(5000L, 0L),
                1,
            )

        // Like the other lists, this skips results that carry no accounting data.
        checkInOutItems = accounting
            .mapNotNull { it.accounting }
            .map { data ->
                val items = ArrayList<MapTrip>()
                for (dateRange in data.trips) {
                    dateRange.from
                }
                items
            }
    }
}
