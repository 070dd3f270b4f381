/*
 * Lets the user tick contacts from a list, up to a count taken from the arguments, and reports
 * each change of the ticked ids to the parent fragment manager. The ticked ids are held twice. The
 * plain `selected` list is read at once by the click handlers and the new-contact listener. The
 * `selection` state flow is combined with the loaded contacts to build the rows. `select` is the
 * only place that updates both and then publishes the result. onCreate seeds both before any view
 * exists, and onViewCreated reloads the contacts on each emission of `contacts.changes` while
 * started.
 */
package talnolor

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import de.rendavia.mobility.journeyoptions.ui.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

/** A row of the contact list. */
sealed class ContactListItem {
    data class SectionHeader(val titleRes: Int) : ContactListItem()

    object CreateContactButtonItem : ContactListItem()

    data class ContactItem(val contact: Contact, val isSelected: Boolean, val isEnabled: Boolean) : ContactListItem()
}

/**
 * Contact rows match by contact id, so toggling a tick rebinds the same row instead of removing
 * and inserting it. For example, id 5 unticked against id 5 ticked is the same item with different
 * contents. The header and the button match by equality.
 */
object ContactItemDiffCallback : DiffUtil.ItemCallback<ContactListItem>() {
    override fun areItemsTheSame(oldItem: ContactListItem, newItem: ContactListItem) =
        if (oldItem is ContactListItem.ContactItem && newItem is ContactListItem.ContactItem) oldItem.contact.id == newItem.contact.id else oldItem == newItem

    override fun areContentsTheSame(oldItem: ContactListItem, newItem: ContactListItem) = oldItem == newItem
}

fun interface OnCreateButtonClickListener {
    fun onCreateButtonClick()
}

fun interface OnAvatarClickListener {
    fun onClick(item: ContactListItem.ContactItem)
}

fun interface OnContactItemClickListener {
    fun onClick(item: ContactListItem.ContactItem)
}

/**
 * The fellow travellers to pick for a journey option's field (tickets-9): up to MAX_PASSENGERS
 * contacts are ticked; a new one is created, an avatar opens its contact for editing. Each change
 * of the ticked ones goes back under the caller's request key (FIELD_ID, CONTACT_LIST_ID).
 */
class ContactListFragment : Fragment(R.layout.eos_mob_journeyoptions__fragment_contact_list) {
    /**
     * Assigned in onCreate; click handlers and the result listener read it without waiting for the
     * flow.
     */
    private lateinit var selected: List<Long>

    private val selection = MutableStateFlow<List<Long>>(emptyList())

    private val requestKey get() = requireArguments().getString("de.rendavia.mobility.core.ui.REQUEST_KEY")

    /**
     * Without MAX_PASSENGERS the cap is Int.MAX_VALUE, so no row is ever disabled.
     */
    private val maxPassengers get() = requireArguments().getInt(MAX_PASSENGERS, Int.MAX_VALUE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state wins over the arguments, so ticks made before a recreation survive it; a
        // missing array gives an empty list.
        selected = ((savedInstanceState ?: requireArguments()).getLongArray(CONTACT_LIST_ID) ?: LongArray(0)).toList()
        selection.value = selected
        // A contact created from here is ticked at once, where there is room.
        FragmentResults.setResultListener(this, NEW_CONTACT_KEY) { _, bundle ->
            val id = bundle.getLong(ContactEditFragment.ARG_CONTACT_ID)
            // A returned id is ignored when it is already ticked or the cap is reached. For
            // example, with a cap of 2 and 2 ticked, the new contact stays unticked.
            if (id !in selected && selected.size < maxPassengers) select(selected + id)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored under the same key that onCreate reads back.
        outState.putLongArray(CONTACT_LIST_ID, selected.toLongArray())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val contacts = DependencyResolver.resolve(requireContext(), JourneyOptionsInjector::class.java).contacts
        val adapter = ContactListAdapter(
            { edit(R.id.eos_mob_journeyoptions__nav_fragment_contact_edit_new, null) },
            { item -> edit(R.id.eos_mob_journeyoptions__nav_fragment_contact_edit_existing, item.contact.id) },
            { item -> select(if (item.isSelected) selected - item.contact.id else selected + item.contact.id) },
        )
        view.requireViewById<RecyclerView>(R.id.contactList).adapter = adapter
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Reloads all contacts on IO and drops ticked ids whose contact has gone. For
                // example, ticked [3, 7] with loaded ids [3] calls select([3]), which also reports
                // the change.
                val loaded = contacts.changes.map { contacts.all() }.flowOn(Dispatchers.IO).onEach { all ->
                    val ids = all.map { it.id }
                    if (selected.any { it !in ids }) select(selected.filter { it in ids })
                }
                // A row is enabled when ticked or while room is left. With a cap of 2 and [3, 7]
                // ticked, only 3 and 7 stay enabled, so they can still be unticked.
                combine(loaded, selection) { all, ticked ->
                    listOf(ContactListItem.SectionHeader(R.string.eos_mob_journeyoptions__contacts_header), ContactListItem.CreateContactButtonItem) +
                        all.map { ContactListItem.ContactItem(it, it.id in ticked, it.id in ticked || ticked.size < maxPassengers) }
                }.collect(adapter::submitList)
            }
        }
    }

    /**
     * Updates the plain list before the flow so synchronous readers see the new ids first; without
     * a request key nothing is published.
     */
    private fun select(ids: List<Long>) {
        selected = ids
        selection.value = ids
        requestKey?.let { key ->
            parentFragmentManager.setFragmentResult(key, Bundle().apply {
                // Echoes the caller's field id so it can tell which field the ids belong to.
                putString(FIELD_ID, requireArguments().getString(FIELD_ID))
                putLongArray(CONTACT_LIST_ID, ids.toLongArray())
            })
        }
    }

    private fun edit(destination: Int, contactId: Long?) {
        val args = Bundle()
        // Only the create path gets NEW_CONTACT_KEY; editing an existing contact puts null, so the
        // listener in onCreate hears only about created contacts.
        args.putString("de.rendavia.mobility.core.ui.REQUEST_KEY", NEW_CONTACT_KEY.takeIf { contactId == null })
        contactId?.let { args.putLong(ContactEditFragment.ARG_CONTACT_ID, it) }
        args.putSerializable(ContactEditFragment.REQUIRED_FIELDS_KEY, requireArguments().getSerializable(ContactEditFragment.REQUIRED_FIELDS_KEY))
        findNavController().navigate(destination, args)
    }

    companion object {
        const val FIELD_ID = "de.rendavia.mobility.journeyoptions.ui.contact.FIELD_ID"
        const val CONTACT_LIST_ID = "de.rendavia.mobility.journeyoptions.ui.contact.CONTACT_LIST_ID"
        const val MAX_PASSENGERS = "de.rendavia.mobility.journeyoptions.ui.contact.MAX_PASSENGERS"
        private val NEW_CONTACT_KEY = "${ContactListFragment::class.java.name}.NEW_CONTACT"

        /**
         * Returns null when the bundle carries no id array.
         */
        fun getResultPassengerIds(bundle: Bundle): List<Long>? = bundle.getLongArray(CONTACT_LIST_ID)?.toList()
    }
}
