/*
 * Binds dashboard items to a RecyclerView: placeholders get an empty card, tickets a ticket view
 * filled from their state, texts, validity, progress and avatar. View types 0 and 1 tie
 * getItemViewType to onCreateViewHolder, so both must change together.
 */
package de.rendavia.mobility.ticketlist.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import eos.uptrade.ui_components.AvatarData
import eos.uptrade.ui_components.EosUiEmptyCard
import eos.uptrade.ui_components.EosUiTicket
import talnolor.TicketItemBinding
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

class TicketListAdapter(private val onTicketClick: (TicketListItem.Ticket) -> Unit) : RecyclerView.Adapter<TicketListAdapter.TicketListViewHolder>() {
    
    /**
     * Assigning a new list does not itself notify the RecyclerView.
     */
    var items: List<TicketListItem> = listOf()

    /**
     * Short localized style; validFrom must carry date and time fields, such as a LocalDateTime,
     * or format throws.
     */
    private val dateFormatter: DateTimeFormatter = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT, FormatStyle.SHORT)

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when (item) {
            is TicketListItem.Placeholder -> 0
            is TicketListItem.Ticket -> 1
        }
    }

    override fun onBindViewHolder(holder: TicketListViewHolder, position: Int) {
        // Placeholder holders need no binding; the cast relies on view type 1 going only to ticket
        // items.
        if (holder is TicketViewHolder) {
            val ticketItem = items[position] as TicketListItem.Ticket
            holder.ticketView.apply {
                setTicketState(ticketItem.state)
                setHeadlineText(ticketItem.headlineText)
                setSubtitleText(ticketItem.subtitleText)
                setProgressbarText(
                    holder.itemView.resources.getString(
                        R.string.eos_mob_ticketlist__ticket_validity,
                        dateFormatter.format(ticketItem.validFrom)
                    )
                )

                // Measured against the maximum of 100 set in the holder, so 50 draws a half-full
                // bar.
                setProgress(ticketItem.progress)

                val initials = ticketItem.avatarInitials
                setAvatarData(
                    if (initials == null) {
                        AvatarData.IconRes(R.drawable.eos_ui_ic_person)
                    } else {
                        AvatarData.Initials(initials)
                    }
                )
                // Reset on every bind so a recycled holder always shows the same accessory
                // settings.
                with(getAvatar()) {
                    setAccessoryViewType(0)
                    setAccessoryViewText(null)
                }
            }

            holder.itemView.setOnClickListener { onTicketClick(ticketItem) }
            // Downloading tickets are made unclickable, though the listener is still attached.
            holder.itemView.isClickable = ticketItem.state != EosUiTicket.TicketState.DOWNLOADING
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TicketListViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any type other than 0 or 1 throws IllegalArgumentException.
        return when (viewType) {
            0 -> EmptyViewHolder(
                inflater.inflate(
                    R.layout.eos_mob_ticketlist__page_empty, parent, false
                ) as EosUiEmptyCard
            )
            1 -> TicketViewHolder(
                TicketItemBinding.inflate(inflater, parent, false)
            )
            else -> throw IllegalArgumentException()
        }
    }

    abstract class TicketListViewHolder(view: View) : RecyclerView.ViewHolder(view)

    class EmptyViewHolder(view: View) : TicketListViewHolder(view)

    inner class TicketViewHolder(binding: TicketItemBinding) : TicketListViewHolder(binding.root) {
        /**
         * Set once per holder because these settings are the same for every ticket.
         */
        val ticketView: EosUiTicket = binding.ticketItem.apply {
            setProgressMaximum(100)
            setSubtitleMaxLines(1)
        }
    }
}
