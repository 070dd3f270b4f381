/*
 * Shows a contact list in a RecyclerView that mixes section headers, create-contact rows and
 * contact rows. getItemViewType maps each item's subtype to an int, onCreateViewHolder inflates
 * the matching layout for that int, and onBindViewHolder casts the holder and item back by the
 * same int. Clicks are handed to the three listeners passed in. The diff callback given to
 * ListAdapter decides which rows rebind when a new list is submitted.
 */
package talnolor

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import eos.uptrade.ui_components.AvatarData
import eos.uptrade.ui_components.EosUiListItem

import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

internal class ContactListAdapter(
    private val onCreateButtonClick: OnCreateButtonClickListener,
    private val onAvatarClick: OnAvatarClickListener,
    private val onContactItemClick: OnContactItemClickListener,
) : ListAdapter<ContactListItem, RecyclerView.ViewHolder>(ContactItemDiffCallback) {
    /**
     * Built once per adapter; the SHORT localized style follows the device locale, so the printed
     * date layout differs by region.
     */
    private val dateFormatter: DateTimeFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_SECTION_HEADER -> SectionHeaderViewHolder(
                ListItemSectionHeaderBinding.inflate(
                    inflater, parent
                )
            )

            VIEW_TYPE_CREATE_BUTTON -> CreateButtonViewHolder(
                ListItemCreateContactButtonBinding.inflate(
                    inflater, parent, false
                )
            )

            VIEW_TYPE_CONTACT -> ContactViewHolder(
                ListItemContactBinding.inflate(
                    inflater,
                    parent,
                    false
                )
            )

            else -> throw Throwable("ViewType $viewType is unknown")
        }
    }

    /**
     * Relies on getItemViewType: the holder's view type tells which cast is valid for both the
     * holder and the item at this position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (holder.itemViewType) {
            VIEW_TYPE_SECTION_HEADER -> (holder as SectionHeaderViewHolder).bind((item as ContactListItem.SectionHeader))
            VIEW_TYPE_CREATE_BUTTON -> (holder as CreateButtonViewHolder).bind()
            VIEW_TYPE_CONTACT -> (holder as ContactViewHolder).bind((item as ContactListItem.ContactItem))
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The when has no else branch, so these three subtypes must cover every ContactListItem; a
        // new subtype needs a view type here and a case in the other two methods.
        return when (getItem(position)) {
            is ContactListItem.SectionHeader -> VIEW_TYPE_SECTION_HEADER
            is ContactListItem.CreateContactButtonItem -> VIEW_TYPE_CREATE_BUTTON
            is ContactListItem.ContactItem -> VIEW_TYPE_CONTACT
        }
    }

    private inner class SectionHeaderViewHolder(
        val binding: ListItemSectionHeaderBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(sectionHeader: ContactListItem.SectionHeader) {
            val textView: TextView = binding.headerText
            val context: Context = textView.context
            // titleRes is a string resource id, resolved through the view's context at bind time.
            textView.text = context.getText(sectionHeader.titleRes)
        }
    }

    private inner class CreateButtonViewHolder(
        binding: ListItemCreateContactButtonBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        private val createContactButton: EosUiListItem = binding.createContactButton

        fun bind() {
            createContactButton.headlineText = createContactButton.context.getText(de.rendavia.mobility.journeyoptions.ui.R.string.eos_mob_journeyoptions__create_contact)
            // Set again on every bind; the listener takes no item, so a recycled holder behaves
            // the same.
            createContactButton.setOnClickListener {
                onCreateButtonClick.onCreateButtonClick()
            }
        }
    }

    private inner class ContactViewHolder(
        binding: ListItemContactBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        private val contactItem: EosUiListItem = binding.contactItem

        fun bind(contactItem: ContactListItem.ContactItem) {
            // Inside this block the receiver is the row view, while contactItem names the bound
            // list entry parameter.
            with(this.contactItem) {
                val contact = contactItem.contact
                // Takes the first character of each non-null name part, e.g. "Ada" and "Lovelace"
                // give "AL"; a null last name gives just "A".
                avatarView?.setAvatarData(AvatarData.Initials(listOfNotNull(contact.firstName, contact.lastName).joinToString("") { it.take(1) }))
                headlineText = contact.fullName
                // With no date of birth the subtitle is set to null, so text from a previous bind
                // is not left behind.
                subtitleText = contact.dateOfBirth?.let { dateFormatter.format(it) }

                // Holders are recycled, so the checked state is written on every bind.
                isChecked = contactItem.isSelected
                isEnabled = contactItem.isEnabled

                // Both listeners capture this bind's item, so each rebind replaces them and clicks
                // report the entry now shown.
                setOnClickListener {
                    onContactItemClick.onClick(contactItem)
                }
                avatarView?.setOnClickListener {
                    onAvatarClick.onClick(contactItem)
                }
            }
        }
    }

    /**
     * These ints only link getItemViewType to onCreateViewHolder and onBindViewHolder, so they
     * must stay distinct.
     */
    companion object {
        private const val VIEW_TYPE_SECTION_HEADER = 0
        private const val VIEW_TYPE_CREATE_BUTTON = 1
        private const val VIEW_TYPE_CONTACT = 2
    }
}
