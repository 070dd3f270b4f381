package talnolor

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import de.rendavia.mobility.xixo.ui.R
import eos.uptrade.ui_components.EosUiListItem
import java.time.Duration
import java.time.Instant
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

// The XiXo screens' parts that no file held: the dashboard's view model and views (checkin-2), the
// stop search's use case and list parts (checkin-3), and the components that inject them.

/** Injects the stop search (checkin-3). */
interface StopSearchDependencies {
    fun inject(fragment: StopSearchFragment)
}

/** A stop near the user. */
data class NearbyStop(val id: String, val name: String, val distanceInMeters: Double?)

/** The stops within 500 m of the user from the check-in session (Proxy.getNearbyStops): loading, then the stops or the session's error. */
class GetNearbyStopsUseCase(private val controller: Deferred<BelteriaController>) {
    operator fun invoke(): Flow<AgreementsResult<List<NearbyStop>>> = flow {
        emit(AgreementsResult.Loading(null))
        val session = controller.await().currentSession()
        if (session == null) {
            emit(AgreementsResult.failure(ErrorException(Error(ErrorCode.UserNotLoggedIn))))
            return@flow
        }
        emit(suspendCancellableCoroutine { continuation ->
            session.getNearbyStops { stops, error ->
                continuation.resume(
                    if (error != null) AgreementsResult.failure(ErrorException(error))
                    else AgreementsResult.Success(stops.orEmpty().map { NearbyStop(it.globalId, it.name, it.distance) })
                )
            }
        })
    }
}

/** The stop that the stop search hands back (result key STOP). */
class StopId(val id: String, val name: String) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<StopId> {
        override fun createFromParcel(source: Parcel) = StopId(source.readString()!!, source.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<StopId>(size)
    }
}

fun interface StopClickListener {
    fun onClick(item: StopSearchViewModel.StopListItem.Stop)
}

/** A tapped stop is the stop search's answer. */
class ListItemStopClickListener(private val fragment: StopSearchFragment) : StopClickListener {
    override fun onClick(item: StopSearchViewModel.StopListItem.Stop) {
        fragment.viewModel.events.tryEmit(AuthResult(StopId(item.id, item.name)))
    }
}

class StopClickHandler(private val adapter: StopListAdapter, private val item: StopSearchViewModel.StopListItem.Stop) : View.OnClickListener {
    override fun onClick(view: View) = adapter.onClick.onClick(item)
}

class StopItemDiffCallback : DiffUtil.ItemCallback<StopSearchViewModel.StopListItem>() {
    override fun areItemsTheSame(oldItem: StopSearchViewModel.StopListItem, newItem: StopSearchViewModel.StopListItem) =
        if (oldItem is StopSearchViewModel.StopListItem.Stop && newItem is StopSearchViewModel.StopListItem.Stop) oldItem.id == newItem.id else oldItem == newItem

    override fun areContentsTheSame(oldItem: StopSearchViewModel.StopListItem, newItem: StopSearchViewModel.StopListItem) = oldItem == newItem
}

/** View binding of layout eos_mob_xixo__fragment_stop_search. */
class EosMobXixoFragmentStopSearchBinding(private val rootView: View, val recyclerView: RecyclerView, val progressIndicator: View) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        fun bind(view: View) = EosMobXixoFragmentStopSearchBinding(view, view.requireViewById(R.id.recyclerView), view.requireViewById(R.id.progressIndicator))
    }
}

/** View binding of layout eos_mob_xixo__item_stop. */
class ItemStopBinding(val result: EosUiListItem) : ViewBinding {
    override fun getRoot() = result

    companion object {
        fun bind(view: View) = ItemStopBinding(view as EosUiListItem)
    }
}

/** View binding of layout eos_mob_xixo__item_simple_divider. */
class ItemSimpleDividerBinding(val text: TextView) : ViewBinding {
    override fun getRoot() = text

    companion object {
        fun bind(view: View) = ItemSimpleDividerBinding(view as TextView)
    }
}

/** Resolves a text of the view models against the app's resources. */
object TextResolver {
    fun resolve(text: UiTextPart, context: Context): String = text.resolve(ResourceProvider(context))
}

/** Whether the host offers cross-border journeys (checkin-5). */
fun interface CrossBorderJourneyActivation {
    fun observe(): Flow<Boolean>
}

/** The user's cross-border journey setting. */
interface CrossBorderJourneyPort {
    suspend fun setCrossBorderJourneyActive(isActive: Boolean)

    fun observeActivation(): Flow<Boolean>
}

/** A cross-border journey runs in second class. */
fun TravelerInfo.withCrossBorderDefaults(): TravelerInfo = toBuilder().setFirstClass(false).build()

/** The cross-border journey item: offered by the host (with the user's toggle) or not. */
sealed interface CrossBorderState {
    data class Enabled(val toggle: Boolean) : CrossBorderState

    object Disabled : CrossBorderState
}

/**
 * The check-in dashboard (checkin-2): the XiXo journey status and ticket of the user's check-in
 * session ([xixo]), the start stop the stop search gave and the journey options. Sliding checks in
 * at the start stop with the journey options' travellers, sliding back checks out; a finished
 * check-out opens the trip's accounting.
 */
class DashboardViewModel(
    private val xixo: XixoPart,
    private val travelerSettings: TravelerSettingsRepository,
    val crossBorderSettings: CrossBorderJourneyPort,
    crossBorderActivation: CrossBorderJourneyActivation,
    val intentFactory: TicketIntentFactory,
    private val resources: Resources,
) : ViewModel() {
    enum class StopRole { START, DESTINATION }

    sealed interface UiEvent {
        data class StartActivity(val intent: Intent) : UiEvent

        data class JourneyOptions(val triggerSource: String, val destinationId: Int) : UiEvent

        data class StopSearch(val role: StopRole) : UiEvent

        data class Accounting(val ticketId: Long, val outOfAllianceTicket: Boolean) : UiEvent

        data class Navigate(val destinationId: Int) : UiEvent
    }

    data class SliderState(val reversible: Boolean, val enabled: Boolean, val loading: Boolean)

    /** Where a check-in started by the slider stands; Idle when none runs. */
    sealed interface CheckInState {
        object Idle : CheckInState
    }

    data class SkylineTicket(
        @StringRes val headlineResId: Int,
        val description: UiTextPart,
        val avatarLabel: String,
        val progressPercentage: Int,
        val checkInTime: Instant,
    )

    val errors = MutableStateFlow<AuthResult<Throwable>>(AuthResult(null))

    val selectedStopId = MutableStateFlow<StopId?>(null)

    val selectedEndStopId = MutableStateFlow<StopId?>(null)

    private val events = Channel<Result<UiEvent>>(Channel.BUFFERED)

    val navigationEvents: Flow<Result<UiEvent>> = events.receiveAsFlow()

    /** Pages the browser opens; the reservation's browser step (DashboardPayPalCollectionState) is still out. */
    val uriEvents: Flow<Result<String>> = emptyFlow()

    private val status = xixo.stateService.status

    private val ticket = xixo.ticketService.currentTicket

    private val checkedIn = combine(status, ticket) { status, ticket -> ticket != null || status === CheckingOut }

    val skylineTicket: Flow<SkylineTicket?> = ticket.map { current ->
        current?.let {
            val from = it.ticket.validFrom?.let(Instant::parse) ?: Instant.now()
            val to = it.ticket.validTo?.let(Instant::parse) ?: from
            val total = Duration.between(from, to).toMillis().coerceAtLeast(1)
            val used = Duration.between(from, Instant.now()).toMillis().coerceIn(0, total)
            SkylineTicket(
                R.string.eos_mob_xixo__dashboard_ticket_headline,
                UiTextPart.Literal(it.ticket.ticketName ?: it.checkInData.stop.name),
                "${it.checkInData.numAdults + it.checkInData.numChildren}",
                (used * 100 / total).toInt(),
                from,
            )
        }
    }

    val rightText: Flow<UiTextPart.Literal?> = selectedStopId.map { stop -> stop?.let { UiTextPart.Literal(it.name) } }

    val headlineText: Flow<String> = travelerSettings.dataStore.data.map {
        resources.getString(R.string.eos_mob_xixo__dashboard_journey_options, it.numAdults, it.numChildren, it.numBikes)
    }

    val startStopVisible: Flow<Boolean> = checkedIn.map { !it }

    val sliderState: Flow<SliderState> = combine(status, checkedIn, selectedStopId) { status, checkedIn, stop ->
        val loading = status === CheckingIn || status === CheckingOut || status === LoggingIn
        SliderState(checkedIn, !loading && (checkedIn || stop != null), loading)
    }

    val crossBorderState: Flow<CrossBorderState> = combine(crossBorderActivation.observe(), crossBorderSettings.observeActivation()) { offered, active ->
        if (offered) CrossBorderState.Enabled(active) else CrossBorderState.Disabled
    }

    /** The journey's settings are kept while it runs. */
    val crossBorderEnabled: Flow<Boolean> = checkedIn.map { !it }

    val journeyOptionsEnabled: Flow<Boolean> = checkedIn.map { !it }

    /** The trip the user slid to check out, until its check-out is done (DashboardStateEmitter clears it). */
    val checkOutRequest = MutableStateFlow<TicketService.CheckedInTicket?>(null)

    private val errorHandler = CoroutineExceptionHandler { _, e -> errors.value = AuthResult(e) }

    init {
        // Failures of a status change are shown, a finished check-out opens the trip's accounting.
        viewModelScope.launch { status.collect(DashboardStateEmitter(Ref.ObjectRef(), this@DashboardViewModel)) }
    }

    /** The trip's accounting, after its check-out. */
    internal suspend fun openAccounting(trip: TicketService.CheckedInTicket) {
        selectedStopId.value = null
        val crossBorder = crossBorderSettings.observeActivation().first()
        // The backend's ticket of a trip has the trip's number.
        trip.ticket.tripId.filter(Char::isDigit).toLongOrNull()?.let { id -> events.trySend(Result.success(UiEvent.Accounting(id, crossBorder))) }
    }

    /** Checks in at the picked start stop with the journey options' travellers. */
    fun checkIn() {
        val picked = selectedStopId.value
        if (picked == null) {
            errors.value = AuthResult(IllegalStateException(resources.getString(R.string.eos_mob_xixo__dashboard_no_station_error)))
            return
        }
        viewModelScope.launch(errorHandler) {
            // The nearby stops the stop search showed carry the stop's position.
            val stop = ResultSink.stops.firstOrNull { it.globalId == picked.id } ?: Stop(picked.name, picked.id)
            val options = travelerSettings.dataStore.data.first()
            val controller = xixo.controller.await()
            status.value = CheckingIn
            controller.checkIn(CheckInData(stop, options.numAdults, options.numChildren, options.numPets, options.numBikes, options.firstClass))
        }
    }

    fun checkOut() {
        viewModelScope.launch(errorHandler) {
            val controller = xixo.controller.await()
            checkOutRequest.value = ticket.value
            status.value = CheckingOut
            controller.checkOut()
        }
    }

    fun selectStop(role: StopRole) {
        events.trySend(Result.success(UiEvent.StopSearch(role)))
    }

    fun openJourneyOptions() {
        events.trySend(Result.success(UiEvent.JourneyOptions("XIXO", de.rendavia.mobility.journeyoptions.ui.R.id.eos_mob_journeyoptions__nav_graph_journey_options)))
    }

    fun crossBorderUnavailable() {
        errors.value = AuthResult(IllegalStateException(resources.getString(R.string.eos_mob_xixo__dashboard_cross_border_disabled)))
    }

    /** The current ticket in the ticket viewer. */
    fun launchIntent(intent: Intent) {
        events.trySend(Result.success(UiEvent.StartActivity(intent)))
    }

    fun onBrowserResult(uri: Uri?) = Unit
}

/** A finished check-out ([status] carries it) opens the checked-out trip's accounting. */
internal suspend fun handleCheckOut(viewModel: DashboardViewModel, status: CheckoutStatus) {
    status.extras.filterIsInstance<JourneyEvent.CheckedOut>().firstNotNullOfOrNull { it.trip }?.let { viewModel.openAccounting(it) }
}


