/*
 * Rebuilds a grouped message adapter when a different group is selected, then refreshes
 * per-configuration selection, the optional title and tracking for every non-null selection. On a
 * group change it detaches the previous group's observers and rebuilds messageHierarchy. It then
 * attaches fresh message and group-state observers. The adapter's observedMessages map and
 * groupObserver field keep those observers so the next change can remove them. Event streams are
 * registered once per lifecycle owner.
 */
package talnolor

import android.widget.TextView
import de.talnolor.utils.ViewUtils

class GroupSelectionObserver(
    val viewModel: GroupMessagesAdapter,
    val titleView: TextView,
    val callbacks: GroupCallbacks
) : (GroupSelection?) -> Unit {

    // Lifecycle owner the event observers were last registered with, so they are added once per owner.
    private var eventsOwner: Any? = null

    override fun invoke(groupSelection: GroupSelection?) {
        // A null selection is ignored, so no tracking or callback happens.
        groupSelection?.let {
            // currentGroup is replaced at the end of the rebuild, so reselecting the same group
            // skips teardown and only refreshes states below.
            if (viewModel.currentGroup?.id != groupSelection.id) {
                viewModel.apply {
                    // Every message observer is detached before the map is cleared; otherwise the
                    // previous group's sources would keep calling them.
                    observedMessages.forEach { (messageId, observer) ->
                        parentFragment
                            .messagesFor(messageId)
                            .removeObserver(observer)
                    }
                    observedMessages.clear()

                    // Reads the previous group's id before currentGroup is replaced below, so its
                    // group-state observer can be removed.
                    currentGroup?.id?.let { previousId ->
                        groupObserver?.let { observer ->
                            parentFragment
                                .groupStateFor(previousId)
                                .removeObserver(observer)
                        }
                    }

                    messageHierarchy.clear()

                    GroupMessagesAdapter.GroupItem(
                        1,
                        groupSelection.id
                    ).also { parentCommand ->
                        parentCommand.setSelected(true)
                        // Resulting flat order: header, parent, then one item per configuration.
                        // The footer is only a child of the parent.
                        messageHierarchy.add(
                            GroupMessagesAdapter.GroupItem(1, groupSelection.id).also {
                                parentCommand.addChild(it)
                                headerItem = it
                            }
                        )
                        messageHierarchy.add(parentCommand)

                        for (groupSelectionConfiguration in groupSelection.configurations) {
                            messageHierarchy.add(GroupMessagesAdapter.ConfigurationItem(groupSelectionConfiguration).also {
                                parentCommand.addChild(it)
                            })
                        }

                        GroupMessagesAdapter.ActionItem(
                            13,
                            groupSelection.id
                        ).also {
                            parentCommand.addChild(it)
                            footerItem = it
                        }

                        setRoot(parentCommand)

                        // Identity comparison: events are registered again only for a new
                        // lifecycle owner object, so repeated group changes under one owner add no
                        // duplicate observers.
                        if (eventsOwner !== lifecycleOwner) {
                            eventsOwner = lifecycleOwner
                            parentFragment.selectionEvents.observe(lifecycleOwner, GroupMessagesObservers.Adapter(SelectionHandler(0, this)))
                            parentFragment.updateEvents.observe(lifecycleOwner, GroupMessagesObservers.Adapter(UpdateHandler(this)))
                            parentFragment.stateEvents.observe(lifecycleOwner, GroupMessagesObservers.Adapter(StateHandler(0, this)))
                        }

                        currentGroup = parentCommand
                    }

                    // Observers for the group id and for each configuration id are stored by id
                    // for removal on the next change.
                    parentFragment.messagesFor(groupSelection.id).observe(lifecycleOwner, MessageObserver(
                        this,
                        groupSelection.id
                    ).also {
                        observedMessages[groupSelection.id] = it
                    })

                    groupSelection.configurations.forEach { config ->
                        parentFragment.messagesFor(config.id).observe(lifecycleOwner, MessageObserver(
                            this,
                            config.id
                        ).also {
                            observedMessages[config.id] = it
                        })
                    }

                    parentFragment.groupStateFor(groupSelection.id).observe(lifecycleOwner, GroupObserver(this).also {
                        groupObserver = it
                    })
                }
            }

            // Runs for every selection, including a repeated group. Ids without a matching item
            // are skipped, and only the first match per id is updated.
            groupSelection.configurations.forEach { config ->
                viewModel.messageHierarchy.find {
                    it.id == config.id
                }?.setSelected(config.state)
            }

            // The title is set only when this flag is on; the default is false.
            if (AppConfig.instance.getBoolean("OVERVIEW_SHOW_SELECTED_GROUP_NAME", false)) {
                ViewUtils.setTextAndVisibility(titleView, groupSelection.name)
            }

            // Tracking and the callback run only after the hierarchy and observers are in place.
            GroupTracker.select(groupSelection.id)
            callbacks.onGroupSelected()
        }
    }
}
