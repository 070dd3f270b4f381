package talnolor

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import de.talnolor.android.R
import de.talnolor.app.AppSettings

/**
 * clickType 0 toggles a connection group header; any other value registers a toggle listener for a
 * journey option holder.
 */
class GroupToggleClickListener(
    private val viewHolder: RecyclerView.ViewHolder,
    private val viewModel: Any?,
    private val clickType: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        if (clickType == 0) {
            val holder = viewHolder as ConnectionGroupAdapter.GroupHeaderViewHolder
            val itemData = holder.boundItem() as? ConnectionGroupAdapter.GroupHeaderItem ?: return

            // The icon is chosen from the state before the toggle, and it is set even when no
            // group id follows.
            val imageRes = if (itemData.expanded) R.drawable.haf_connection_expand else R.drawable.haf_connection_collapse
            holder.expandIcon.setImageResource(imageRes)

            // Without a group id the icon has still changed, but nothing is stored, requested or
            // published.
            val groupId = itemData.groupId ?: return

            val wasExpanded = itemData.expanded
            val desiredToggleState = !wasExpanded
            val viewModelEm = viewModel as ConnectionGroupsViewModel
            val stateLogic = viewModelEm.groupStore

            var updatedConfiguration: GroupConfiguration? = null
            // Check if state needs to change
            val currentState = stateLogic.activeConfiguration.entries.find { it.groupId == groupId }
            // Only an existing entry whose state differs from the target is rewritten; otherwise
            // nothing is persisted or published.
            if (currentState != null && currentState.expanded != desiredToggleState) {
                val stateArgs = stateLogic.activeConfiguration
                val expandedFilters = stateArgs.entries
                    .map { filterState ->
                        if (filterState.groupId == groupId) {
                            GroupEntry(groupId, filterState.label, filterState.content, desiredToggleState)
                        } else {
                            filterState
                        }
                    }
                // The id is kept so that the matching entry in configurations can be replaced
                // below.
                val newStateArgs = GroupConfiguration(12, stateArgs.id, expandedFilters)
                stateLogic.activeConfiguration = newStateArgs

                // Keeps configurations in step with the active configuration by swapping in the
                // entry with the same id.
                stateLogic.configurations = stateLogic.configurations.map { if (it.id == newStateArgs.id) newStateArgs else it }

                updatedConfiguration = stateLogic.activeConfiguration
            }

            if (updatedConfiguration != null) {
                AppSettings.getInstance().setGroupExpanded(groupId, desiredToggleState)

                // Data is requested only on expand, and only when request params are set and the
                // group has a controller.
                if (!wasExpanded) { // The group is being expanded
                    val connectionRange = viewModelEm.requestParams.value as RequestParams?
                    if (connectionRange != null) {
                        val memory = stateLogic.requestsByGroup[groupId] as GroupRequestController?
                        memory?.request(connectionRange)
                    }
                }

                // Publish the updated configuration
                viewModelEm.activeGroup.setValue(updatedConfiguration)
            }

        } else {
            val target = JourneyOptionToggleListener(viewModel as JourneyOptionsAdapter)
            val handler = viewHolder as JourneyOptionsAdapter.ToggleViewHolder
            KeyedRegistry.register(handler, target)
        }
    }
}
