package talnolor

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView

// The trip list's connection groups (the server info's groups) as GroupToggleClickListener expands
// and collapses them.

/** One group of a configuration: its id, label, content and whether it is expanded. */
data class GroupEntry(val groupId: String, val label: String?, val content: Any?, val expanded: Boolean)

/** A configuration of groups; [flags] as the caller gives them. */
data class GroupConfiguration(val flags: Int, val id: String, val entries: List<GroupEntry>)

/** Loads the connections of a group for the request. */
fun interface GroupRequestController {
    fun request(params: RequestParams)
}

/** The configurations, the active one and each group's loader. */
class GroupStore(var activeConfiguration: GroupConfiguration, var configurations: List<GroupConfiguration>, val requestsByGroup: Map<String, GroupRequestController>)

class ConnectionGroupsViewModel(val groupStore: GroupStore) : ViewModel() {
    val requestParams = MutableLiveData<RequestParams?>()

    val activeGroup = MutableLiveData<GroupConfiguration>()
}

object ConnectionGroupAdapter {
    data class GroupHeaderItem(val groupId: String?, val expanded: Boolean)

    /** A group's header row with its expand icon. */
    class GroupHeaderViewHolder(view: View, val expandIcon: ImageView) : RecyclerView.ViewHolder(view) {
        var item: GroupHeaderItem? = null

        fun boundItem(): GroupHeaderItem? = item
    }
}
