/*
 * Handles clicks in two modes chosen by clickType. Type 0 toggles a connection group header: it
 * updates the icon, replaces the group's entry in both the active configuration and the
 * configurations list, saves the expanded flag to AppSettings, requests data when expanding, and
 * publishes the new configuration. Any other type registers a JourneyOptionToggleListener for the
 * toggle view holder in KeyedRegistry.
 */
package talnolor

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import de.talnolor.android.R
import de.talnolor.app.AppSettings

class GroupToggleClickListener(
    private val viewHolder: RecyclerView.ViewHolder,
    private val viewModel: Any?,
    private val clickType: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (clickType == 0) {
            val holder = viewHolder as ConnectionGroupAdapter.GroupHeaderViewHolder
            // A holder with no GroupHeaderItem bound makes the click do nothing.
            val itemData = holder.boundItem() as? ConnectionGroupAdapter.GroupHeaderItem ?: return

            // The icon is chosen from the state before the toggle; an expanded group gets the
            // expand drawable because it is about to collapse.
            val imageRes = if (itemData.expanded) R.drawable.haf_connection_expand else R.drawable.haf_connection_collapse
            holder.expandIcon.setImageResource(imageRes)

            val groupId = itemData.groupId ?: return

            val wasExpanded = itemData.expanded
            val desiredToggleState = !wasExpanded
            val groupsViewModel = viewModel as ConnectionGroupsViewModel
            val groupStore = groupsViewModel.groupStore

            var updatedConfiguration: GroupConfiguration? = null
            // Check if state needs to change
            val currentEntry = groupStore.activeConfiguration.entries.find { it.groupId == groupId }
            // If the group is absent from the active configuration or already in the desired
            // state, updatedConfiguration stays null. In that case nothing is saved, requested or
            // published.
            if (currentEntry != null && currentEntry.expanded != desiredToggleState) {
                val oldConfiguration = groupStore.activeConfiguration
                val updatedEntries = oldConfiguration.entries
                    .map { entry ->
                        if (entry.groupId == groupId) {
                            GroupEntry(groupId, entry.label, entry.content, desiredToggleState)
                        } else {
                            entry
                        }
                    }
                // The new configuration keeps the old id, so the list update below can find and
                // replace the stored copy.
                val newConfiguration = GroupConfiguration(12, oldConfiguration.id, updatedEntries)
                groupStore.activeConfiguration = newConfiguration

                // The configurations list is rebuilt so the copy with the matching id is replaced
                // and every other entry stays as it was.
                groupStore.configurations = groupStore.configurations.map { if (it.id == newConfiguration.id) newConfiguration else it }

                updatedConfiguration = groupStore.activeConfiguration
            }

            if (updatedConfiguration != null) {
                AppSettings.getInstance().setGroupExpanded(groupId, desiredToggleState)

                // Data is requested only when expanding, and only if request parameters and a
                // controller for the group both exist.
                if (!wasExpanded) { // The group is being expanded
                    val requestParams = groupsViewModel.requestParams.value as RequestParams?
                    if (requestParams != null) {
                        val requestController = groupStore.requestsByGroup[groupId] as GroupRequestController?
                        requestController?.request(requestParams)
                    }
                }

                // Publish the updated configuration
                groupsViewModel.activeGroup.setValue(updatedConfiguration)
            }

        } else {
            // The adapter is passed in as viewModel in this mode.
            val target = JourneyOptionToggleListener(viewModel as JourneyOptionsAdapter)
            val handler = viewHolder as JourneyOptionsAdapter.ToggleViewHolder
            KeyedRegistry.register(handler, target)
        }
    }
}
