/*
 * Fills the journey-info message list when a non-null JourneyInfo arrives. It looks up the list
 * view and stores it on the fragment, then builds a JourneyInfoAdapter from cached message
 * resources and the journey's items. The list is hidden when that adapter is empty.
 */
package talnolor

import android.view.View
import de.talnolor.android.R
import de.talnolor.ui.view.CustomListView
import kotlin.jvm.functions.Function1

class NavigateJourneyInfoBinder(private val fragment: NavigateJourneyInfoFragment, private val rootView: View) : Function1<JourneyInfo?, Unit> {

    override fun invoke(journeyInfo: JourneyInfo?) {
        if (journeyInfo == null) return

        val listView = rootView.findViewById<CustomListView>(R.id.navigate_rt_journey_info_message_list)
        fragment.messageList = listView

        val requireContext = fragment.requireContext()
        // Creates the shared ResourceCache on first use and stores it for later calls.
        val instance = ResourceCache.instance ?: ResourceCache(requireContext).also {
            ResourceCache.instance = it
        }

        val messageResources = instance.getMessageList("NavigateJourneyInfo")
        val journeyInfoAdapter = JourneyInfoAdapter(
            fragment.context, messageResources, journeyInfo.items, false, 1
        )
        fragment.messageList?.adapter = journeyInfoAdapter

        fragment.messageList?.visibility = if (journeyInfoAdapter.size() > 0) View.VISIBLE else View.GONE
    }
}
