/*
 * Shows each Connection2 in the adapter's list as a detail header row in a RecyclerView. Each view
 * is inflated once per holder and set up as a static header. Each bind then pushes the connection
 * at that position into the ConnectionView.
 */
package talnolor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.ui.view.ConnectionView
import de.talnolor.utils.AppUtils

/**
 * Adapter for rendering [Connection2] items as connection detail headers in a [RecyclerView].
 */
class ConnectionDetailsAdapter(private val context: Context) : RecyclerView.Adapter<ConnectionDetailsAdapter.ConnectionDetailsViewHolder>() {

    private val isRtl = AppUtils.isRtl(context)
    private val connections = ArrayList<Connection2>()

    override fun getItemCount(): Int = connections.size

    /**
     * The holder's view is always a ConnectionView because onCreateViewHolder casts it so. The
     * connection is passed in with the fixed header tag string.
     */
    override fun onBindViewHolder(holder: ConnectionDetailsViewHolder, position: Int) {
        connections[position].run {
            (holder.itemView as ConnectionView).setConnection(
                null, this, -1, false, null,
                "ConnectionDetailsHeaderInfo", null
            )
        }
    }

    /**
     * The inflated row fills its parent in both directions, hides walk info and does not react to
     * clicks.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        (LayoutInflater.from(context)
            .inflate(R.layout.haf_view_connection_detail_head, parent, false) as ConnectionView).run {
            this.isWalkInfoVisible = false
            this.isClickable = false
            this.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            ConnectionDetailsViewHolder(this)
        }

    class ConnectionDetailsViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
