/*
 * Shows a price breakdown in a RecyclerView, with one view type, view holder and binding for each
 * kind of list item. getItemViewType picks the view type from the item's class, and
 * onCreateViewHolder inflates the matching binding. onBindViewHolder then casts both the holder
 * and the item back to that kind. A detail row with sub-details gets a click listener that gathers
 * the matching sub-detail items from the current list and passes them to the constructor callback.
 * Ticket info rows create their text views during binding and first remove the ones from any
 * earlier bind, because holders are reused.
 */
package talnolor

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.rendavia.mobility.xixo.ui.R

/**
 * detailClick gets the clicked detail's id and price along with the sub-detail items collected at
 * click time; only PriceDetailClick calls it.
 */
class AccountingPriceDetailAdapter(
    private val detailClick: (PriceId, Price, List<AccountingPriceDetailItem.PriceSubDetailItem>) -> Unit
) : ListAdapter<AccountingPriceDetailItem, AccountingPriceDetailAdapter.BaseViewHolder>(PriceItemDiffCallback) {

    /**
     * This when has no else branch, so it must cover every item kind; adding a kind also needs a
     * new ViewType constant and a holder in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is AccountingPriceDetailItem.SeparatorItem -> ViewType.SEPARATOR
        is AccountingPriceDetailItem.PriceDetailItem -> ViewType.DETAIL
        is AccountingPriceDetailItem.FooterItem -> ViewType.DETAIL_FOOTER
        is AccountingPriceDetailItem.PlaceholderItem -> ViewType.DETAIL_PLACEHOLDER
        is AccountingPriceDetailItem.PriceSubDetailItem -> ViewType.DETAIL_SUB
        is AccountingPriceDetailItem.PriceTotalItem -> ViewType.TOTAL
        is AccountingPriceDetailItem.TicketInfoItem -> ViewType.TICKET_INFO
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val viewHolder = holder
        val item = getItem(position)
        // The switch is on the holder's view type, not on the item; the casts below hold because
        // getItemViewType gave that type for this same item. SEPARATOR, DETAIL_FOOTER and
        // DETAIL_PLACEHOLDER have no branch, so their inflated layouts show unchanged.
        when (viewHolder.itemViewType) {
            ViewType.DETAIL -> {
                with(viewHolder as PriceDetailViewHolder) {
                    val detail = item as AccountingPriceDetailItem.PriceDetailItem
                    val listItem = listItem
                    listItem.setHeadlineText(detail.name.describeDefault(listItem.context))
                    listItem.setLabel(detail.price.amount.format())
                    listItem.leftIconView?.setIconDrawableRes(detail.iconRes)

                    // A reused holder may still carry a listener from an earlier row that had
                    // sub-details, so the else branch has to clear it.
                    if (detail.hasSubDetails) {
                        listItem.setOnClickListener(PriceDetailClick(detail))
                    } else {
                        listItem.setOnClickListener(null)
                        // On Android, setOnClickListener makes the view clickable even when passed
                        // null, so clickability is reset afterwards.
                        listItem.isClickable = false
                    }
                }
            }
            ViewType.DETAIL_SUB -> {
                with(viewHolder as PriceSubDetailViewHolder) {
                    val detail = item as AccountingPriceDetailItem.PriceSubDetailItem
                    listItem.setHeadlineText(detail.name.describeDefault(listItem.context))
                    // If the price or its amount is null, the whole chain is null when it reaches
                    // describeDefault, which is given the accounting number fallback resource.
                    listItem.setSubtitleText(detail.price?.amount?.format().describeDefault(listItem.context, R.string.eos_mob_xixo__accounting_number_fallback))
                }
            }
            ViewType.TICKET_INFO -> {
                with(viewHolder as TicketInfoViewHolder) {
                    val item = item as AccountingPriceDetailItem.TicketInfoItem
                    binding.ticketInfoFirstLine.text = item.headline.describeDefault(ticketInfoLayout.context)
                    // Each new row's top is constrained below this id; it starts at the headline
                    // line and moves to each ticket text view as rows are added.
                    var lastStartView = R.id.ticketInfoFirstLine

                    // The ids are captured before the views are removed and the list is cleared,
                    // so the barrier can drop exactly those references and a reused holder does
                    // not pile up rows from a previous item.
                    val oldIds = addedViews.map { it.id }
                    addedViews.forEach { ticketInfoLayout.removeView(it) }
                    addedViews.clear()
                    // referencedIds is reassigned with a new array instead of being edited in
                    // place.
                    barrier.referencedIds = barrier.referencedIds.filterNot { it in oldIds }.toIntArray()

                    // Each entry adds a bold passenger label and its ticket text below the previous row
                    item.entries.forEach {
                        val passengerTextView = TextView(ticketInfoLayout.context, null, R.attr.textAppearanceBodyMedium)
                        passengerTextView.text = it.first.describe(passengerTextView.context)
                        // A generated id lets the constraints and the barrier refer to this view.
                        passengerTextView.id = View.generateViewId()
                        passengerTextView.setTypeface(null, Typeface.BOLD)

                        val passengerTextViewLayoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        passengerTextViewLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                        passengerTextViewLayoutParams.topToBottom = lastStartView
                        ticketInfoLayout.addView(passengerTextView, passengerTextViewLayoutParams)
                        addedViews += passengerTextView
                        // The barrier references every passenger label, and each ticket text
                        // starts at the barrier's end, so all ticket texts share one start edge.
                        barrier.referencedIds += passengerTextView.id

                        val ticketTextView = TextView(ticketInfoLayout.context, null, R.attr.textAppearanceBodyMedium)
                        ticketTextView.text = it.second.describe(ticketTextView.context)
                        ticketTextView.id = View.generateViewId()

                        // MATCH_CONSTRAINT lets the text fill the space between the barrier and the
                        // parent's end.
                        val ticketTextViewLayoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        ticketTextViewLayoutParams.startToEnd = barrier.id
                        ticketTextViewLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                        ticketTextViewLayoutParams.topToBottom = lastStartView

                        ticketInfoLayout.addView(ticketTextView, ticketTextViewLayoutParams)
                        addedViews += ticketTextView
                        // Only the ticket text moves the anchor forward. With two entries, row one
                        // hangs below ticketInfoFirstLine and row two below row one's ticket text.
                        lastStartView = ticketTextView.id
                    }
                }
            }
            ViewType.TOTAL -> {
                with(viewHolder as PriceTotalViewHolder) {
                    val detail = item as AccountingPriceDetailItem.PriceTotalItem
                    binding.title.setText(R.string.eos_mob_xixo__accounting_price_details_total)
                    // A null price or amount falls back the same way as in the DETAIL_SUB branch.
                    binding.price.text = detail.price?.amount?.format().describeDefault(binding.root.context, R.string.eos_mob_xixo__accounting_number_fallback)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type not listed here throws, so getItemViewType and this when must stay in
        // step.
        return when (viewType) {
            ViewType.SEPARATOR -> EmptyViewHolder(EmptyBinding.inflate(inflater, parent).root)
            ViewType.DETAIL -> PriceDetailViewHolder(PriceDetailBinding.inflate(inflater, parent))
            ViewType.DETAIL_FOOTER -> HeadlineViewHolder(HeadlineBinding.inflate(inflater, parent).root)
            ViewType.DETAIL_PLACEHOLDER -> DividerViewHolder(DividerBinding.inflate(inflater, parent).root)
            ViewType.DETAIL_SUB -> PriceSubDetailViewHolder(PriceSubDetailBinding.inflate(inflater, parent))
            ViewType.TOTAL -> PriceTotalViewHolder(PriceTotalBinding.inflate(inflater, parent))
            ViewType.TICKET_INFO -> with(TicketInfoBinding.inflate(inflater, parent)) { TicketInfoViewHolder(this) }
            else -> throw Throwable("ViewType $viewType is unknown")
        }
    }

    abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class EmptyViewHolder(view: View) : BaseViewHolder(view)

    inner class HeadlineViewHolder(view: View) : BaseViewHolder(view)

    inner class DividerViewHolder(view: View) : BaseViewHolder(view)

    inner class PriceDetailViewHolder(binding: PriceDetailBinding) : BaseViewHolder(binding.root) {
        val listItem = binding.priceDetailItemView
    }

    inner class PriceSubDetailViewHolder(binding: PriceSubDetailBinding) : BaseViewHolder(binding.root) {
        val listItem = binding.priceSubDetailItemView
    }

    inner class TicketInfoViewHolder(val binding: TicketInfoBinding) : BaseViewHolder(binding.root) {
        val ticketInfoLayout = binding.ticketInfo
        val barrier = binding.ticketInfoBarrier
        /**
         * Holds the views created by the last bind so the next bind can remove them and drop their
         * ids from the barrier.
         */
        val addedViews = mutableListOf<View>()
    }

    inner class PriceTotalViewHolder(val binding: PriceTotalBinding) : BaseViewHolder(binding.root)

    /**
     * These are plain distinct ints; only their uniqueness matters to the dispatch in this
     * adapter.
     */
    private interface ViewType {
        companion object {
            const val SEPARATOR = 0
            const val DETAIL = 1
            const val DETAIL_FOOTER = 2
            const val DETAIL_PLACEHOLDER = 3
            const val DETAIL_SUB = 4
            const val TOTAL = 5
            const val TICKET_INFO = 6
        }
    }

    /**
     * Each click scans the whole current list, so the result reflects the list at click time, not
     * at bind time.
     */
    private inner class PriceDetailClick(val detail: AccountingPriceDetailItem.PriceDetailItem) : View.OnClickListener {

        override fun onClick(v: View?) {
            val subDetailItems: MutableList<AccountingPriceDetailItem.PriceSubDetailItem> = mutableListOf()
            (0 until itemCount).forEach {
                val item = getItem(it)
                // A sub-detail belongs to this detail when its id.parent equals the detail's
                // id.pos. For a detail at pos 3, every sub-detail with parent 3 is collected, in
                // list order.
                if (item is AccountingPriceDetailItem.PriceSubDetailItem && item.id.parent == detail.id.pos) {
                    subDetailItems += item
                }
            }
            detailClick.invoke(detail.id, detail.price, subDetailItems)
        }
    }
}
