package talnolor

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapsInitializer
import com.google.android.gms.maps.OnMapsSdkInitializedCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import de.rendavia.mobility.xixo.ui.R
import eos.uptrade.ui_components.EosUiListItem
import java.math.BigDecimal
import java.text.NumberFormat
import java.time.OffsetDateTime
import java.util.Currency
import java.util.logging.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

// The accounting screen's parts that no file held (checkin-4): the accounting of a checked-out
// trip as AccountingUseCase builds it and AccountingViewModel shows it, the lists' items, the
// screen's views and the pager of its two tabs.

/** Loads a value of type [T] for a parameter [P]: loading, then the value or the error. */
interface UseCase<T, P> {
    fun asFlow(id: P): Flow<AgreementsResult<T>>

    operator fun invoke(id: P): Flow<AgreementsResult<T>> = asFlow(id)
}

/** The accounting of a ticket's trip, by the ticket's id. */
typealias GetAccountingUseCase = UseCase<Accounting, Long>

val AgreementsResult<Accounting>.accounting: Accounting? get() = value

/** What went wrong, for a failed result. */
val AgreementsResult<*>.error: Any? get() = (this as? AgreementsResult.Failure<*>)?.extra

/** Hands a failed load's error to the screen's error flow. */
fun onCommonError(error: Any, uiState: MutableStateFlow<UiState>, fallback: Throwable?) {
    uiState.value = AuthResult(error as? Throwable ?: (error as? Error)?.let(::ErrorException) ?: fallback ?: IllegalStateException(error.toString()))
}

/** Shows the errors of [flow]; [viewErrorHandler] runs once the user closed the error. */
fun Fragment.onErrorFlow(flow: Flow<UiState>, viewErrorHandler: (Bundle) -> Unit) = observeErrorFlow(flow, onErrorHandled = viewErrorHandler)

/** A trip whose accounting failed to load has nothing to show: the screen closes. */
class AccountingErrorHandler(private val fragment: Fragment) : (Bundle) -> Unit {
    override fun invoke(result: Bundle) {
        fragment.findNavController().popBackStack()
    }
}

enum class PriceType { ADULT, CHILD, BIKE }

/** What the travellers of one [type] pay. */
data class PriceDetail(val id: Long, val type: PriceType, val count: Int, val price: Price)

/** A stop or zone of a trip and when the trip was there. */
data class PeriodStop(val name: String, val time: OffsetDateTime)

/** A part of a trip, from where to where. */
data class Period(val from: PeriodStop, val to: PeriodStop)

data class TicketLine(val label: FormattedText, val value: FormattedText)

/** The ticket of a trip: its subtitle and the labelled lines (start, destination, class, tariff, journey). */
data class TicketInfo(val subTitle: FormattedText, val lines: List<TicketLine>)

/** Texts joined by a separator. */
data class JoinedText(val parts: List<FormattedText>, val separator: FormattedText) : FormattedText {
    override fun format(context: Context, vararg addFormatArgs: Any): CharSequence =
        parts.joinToString(separator.format(context)) { it.format(context) }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeList(parts)
        parcel.writeParcelable(separator, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<JoinedText> {
        @Suppress("DEPRECATION")
        override fun createFromParcel(parcel: Parcel): JoinedText = JoinedText(
            mutableListOf<FormattedText>().apply { parcel.readList(this, FormattedText::class.java.classLoader) },
            parcel.readParcelable(FormattedText::class.java.classLoader)!!,
        )

        override fun newArray(size: Int): Array<JoinedText?> = arrayOfNulls(size)
    }
}

/** A quantity string for [count], with the count as its argument. */
data class PluralText(val resId: Int, val count: Int) : FormattedText {
    override fun format(context: Context, vararg addFormatArgs: Any): CharSequence = context.resources.getQuantityString(resId, count, count)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(resId)
        parcel.writeInt(count)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PluralText> {
        override fun createFromParcel(parcel: Parcel): PluralText = PluralText(parcel.readInt(), parcel.readInt())

        override fun newArray(size: Int): Array<PluralText?> = arrayOfNulls(size)
    }
}

fun FormattedText.describeDefault(context: Context): CharSequence = describe(context)

/** The text, or the string [fallback] when there is none. */
fun CharSequence?.describeDefault(context: Context, fallback: Int): CharSequence = this ?: context.getText(fallback)

/** The amount as money in [currency], in the user's locale. */
fun BigDecimal.format(currency: String = "EUR"): String =
    NumberFormat.getCurrencyInstance().apply { this.currency = Currency.getInstance(currency) }.format(this)

/** A row of the price list: [pos] is its own position, [parent] the position of the row it details. */
data class PriceId(val pos: Long, val parent: Long = -1)

/** The rows of the accounting's price list. */
sealed class AccountingPriceDetailItem {
    data class PriceDetailItem(val id: PriceId, val name: FormattedText, val price: Price, val iconRes: Int, val hasSubDetails: Boolean) : AccountingPriceDetailItem()

    data class PriceSubDetailItem(val id: PriceId, val name: FormattedText, val price: Price?) : AccountingPriceDetailItem()

    data class TicketInfoItem(val headline: FormattedText, val entries: List<Pair<FormattedText, FormattedText>>) : AccountingPriceDetailItem()

    data class PriceTotalItem(val price: Price?) : AccountingPriceDetailItem()

    object FooterItem : AccountingPriceDetailItem()

    object SeparatorItem : AccountingPriceDetailItem()

    object PlaceholderItem : AccountingPriceDetailItem()
}

object PriceItemDiffCallback : DiffUtil.ItemCallback<AccountingPriceDetailItem>() {
    override fun areItemsTheSame(oldItem: AccountingPriceDetailItem, newItem: AccountingPriceDetailItem) = when {
        oldItem is AccountingPriceDetailItem.PriceDetailItem && newItem is AccountingPriceDetailItem.PriceDetailItem -> oldItem.id == newItem.id
        oldItem is AccountingPriceDetailItem.PriceSubDetailItem && newItem is AccountingPriceDetailItem.PriceSubDetailItem -> oldItem.id == newItem.id
        else -> oldItem::class == newItem::class
    }

    override fun areContentsTheSame(oldItem: AccountingPriceDetailItem, newItem: AccountingPriceDetailItem) = oldItem == newItem
}

/** A tapped price row with sub-details shows them: each one's name and price. */
class PriceDetailClickHandler(private val kind: Int, private val fragment: Fragment) : (PriceId, Price, List<AccountingPriceDetailItem.PriceSubDetailItem>) -> Unit {
    override fun invoke(id: PriceId, price: Price, subDetails: List<AccountingPriceDetailItem.PriceSubDetailItem>) {
        val context = fragment.requireContext()
        AlertDialog.Builder(context)
            .setTitle(price.amount.format())
            .setItems(subDetails.map { "${it.name.describe(context)}: ${it.price?.amount?.format().describeDefault(context, R.string.eos_mob_xixo__accounting_number_fallback)}" }.toTypedArray(), null)
            .show()
    }
}

/** The rows of the accounting's journey: its stops with their times, then the distance. */
sealed class AccountingJourneyItem {
    enum class StopType(val labelRes: Int?) {
        FIRST(R.string.eos_mob_xixo__accounting_journey_check_in),
        LAST(R.string.eos_mob_xixo__accounting_journey_check_out),
        START(null),
        DESTINATION(null),
    }

    data class StopItem(val time: OffsetDateTime, val stationName: String, val stopType: StopType) : AccountingJourneyItem()

    data class DistanceItem(val distance: Double?) : AccountingJourneyItem()
}

object AccountingJourneyDiffCallback : DiffUtil.ItemCallback<AccountingJourneyItem>() {
    override fun areItemsTheSame(oldItem: AccountingJourneyItem, newItem: AccountingJourneyItem) = oldItem == newItem

    override fun areContentsTheSame(oldItem: AccountingJourneyItem, newItem: AccountingJourneyItem) = oldItem == newItem
}

/** A point of a trip on the map. */
data class MapLocation(val latitude: Double, val longitude: Double)

val MapTrip.positions: List<LatLng> get() = locations.map { LatLng(it.latitude, it.longitude) }

/** The colour of the theme attribute [attr] in [context]. */
fun getThemeColor(attr: Int, context: Context): Int {
    val value = TypedValue()
    context.theme.resolveAttribute(attr, value, true)
    return value.data
}

/** Starts the maps SDK with its latest renderer before the journey's map is shown. */
class MapLoader : OnMapsSdkInitializedCallback {
    override fun onMapsSdkInitialized(renderer: MapsInitializer.Renderer) {
        Logger.getLogger("AccountingJourney").fine { "maps renderer $renderer" }
    }
}

fun Fragment.initMapLoader(loader: MapLoader) {
    MapsInitializer.initialize(requireContext(), MapsInitializer.Renderer.LATEST, loader)
}

class OnMapLoadedListener : GoogleMap.OnMapLoadedCallback {
    override fun onMapLoaded() {
        Logger.getLogger("AccountingJourney").fine("journey map loaded")
    }
}

/**
 * Makes the accounting screen's view model when a tab asks before the screen made it: the
 * accounting over the XiXo component's session, the ticket id from the screen's arguments.
 */
object AccountingViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        val context = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]!!
        val component = ComponentResolver.resolve(context, XixoUiComponent::class.java)
        return AccountingViewModel(component.accountingUseCase(), Dispatchers.Default, extras.createSavedStateHandle()) as T
    }
}

typealias XixoUiComponent = XixoComponent

typealias ComponentResolver = DependencyResolver

/** The accounting's two tabs: the price details and the journey with its map. */
class AccountingPagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    override fun getItemCount() = 2

    override fun createFragment(position: Int): Fragment = if (position == 0) AccountingPriceDetailsFragment() else AccountingJourneyFragment()
}

class AccountingTabConfigurator(private val fragment: Fragment) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.setText(if (position == 0) R.string.eos_mob_xixo__accounting_tab_price_details else R.string.eos_mob_xixo__accounting_tab_journey)
    }
}

/** View binding of layout eos_mob_xixo__fragment_accounting_price_details. */
class EosMobXixoFragmentAccountingPriceDetailsBinding(private val rootView: View, val recyclerView: RecyclerView) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        fun bind(view: View) = EosMobXixoFragmentAccountingPriceDetailsBinding(view, view.requireViewById(R.id.recyclerView))
    }
}

private fun inflateRow(layout: Int, inflater: LayoutInflater, parent: ViewGroup, attach: Boolean = false): View = inflater.inflate(layout, parent, attach)

/** A row that shows no data (separator, footer, placeholder). */
class EmptyBinding(private val rootView: View) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup) = EmptyBinding(inflateRow(R.layout.eos_mob_xixo__item_accounting_divider, inflater, parent))
    }
}

typealias HeadlineBinding = EmptyBinding

typealias DividerBinding = EmptyBinding

class PriceDetailBinding(val priceDetailItemView: EosUiListItem) : ViewBinding {
    override fun getRoot() = priceDetailItemView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup) = PriceDetailBinding(inflateRow(R.layout.eos_mob_xixo__item_accounting_price_detail, inflater, parent) as EosUiListItem)
    }
}

class PriceSubDetailBinding(val priceSubDetailItemView: EosUiListItem) : ViewBinding {
    override fun getRoot() = priceSubDetailItemView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup) = PriceSubDetailBinding(inflateRow(R.layout.eos_mob_xixo__item_accounting_price_detail, inflater, parent) as EosUiListItem)
    }
}

class PriceTotalBinding(private val rootView: View) : ViewBinding {
    override fun getRoot() = rootView

    val title: TextView = rootView.requireViewById(R.id.title)
    val price: TextView = rootView.requireViewById(R.id.price)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup) = PriceTotalBinding(inflateRow(R.layout.eos_mob_xixo__item_accounting_price_total, inflater, parent))
    }
}

class TicketInfoBinding(val ticketInfo: ConstraintLayout) : ViewBinding {
    override fun getRoot() = ticketInfo

    val ticketInfoFirstLine: TextView = ticketInfo.requireViewById(R.id.ticketInfoFirstLine)
    val ticketInfoBarrier: Barrier = ticketInfo.requireViewById(R.id.ticketInfoBarrier)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup) = TicketInfoBinding(inflateRow(R.layout.eos_mob_xixo__item_accounting_ticket_info, inflater, parent) as ConstraintLayout)
    }
}

/** The stop rows of the journey (start and end layouts share these views). */
class ItemAccountingJourneyBeadChainBinding(private val rootView: View) : ViewBinding {
    override fun getRoot() = rootView

    val beadChainStationTime: TextView = rootView.requireViewById(R.id.beadChainStationTime)
    val beadChainStationName: TextView = rootView.requireViewById(R.id.beadChainStationName)
    val beadChainStopType: TextView = rootView.requireViewById(R.id.beadChainStopType)

    companion object {
        fun bind(view: View) = ItemAccountingJourneyBeadChainBinding(view)
    }
}

class ItemAccountingJourneyBeadChainStartBinding(private val rootView: View) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attach: Boolean) = ItemAccountingJourneyBeadChainStartBinding(inflateRow(R.layout.eos_mob_xixo__item_accounting_journey_bead_chain_start, inflater, parent, attach))
    }
}

class ItemAccountingJourneyBeadChainEndBinding(private val rootView: View) : ViewBinding {
    override fun getRoot() = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attach: Boolean) = ItemAccountingJourneyBeadChainEndBinding(inflateRow(R.layout.eos_mob_xixo__item_accounting_journey_bead_chain_end, inflater, parent, attach))
    }
}

class ItemAccountingJourneyDistanceBinding(private val rootView: View) : ViewBinding {
    override fun getRoot() = rootView

    val distanceLabel: TextView = rootView.requireViewById(R.id.distanceLabel)
    val distanceValue: TextView = rootView.requireViewById(R.id.distanceValue)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attach: Boolean) = ItemAccountingJourneyDistanceBinding(inflateRow(R.layout.eos_mob_xixo__item_accounting_journey_distance, inflater, parent, attach))
    }
}
