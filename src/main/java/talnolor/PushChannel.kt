package talnolor

import android.content.Context
import android.content.DialogInterface
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.data.rss.RssChannel
import de.talnolor.data.rss.RssManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** A push channel of the device: a news channel ([channel]) whose news alarm is on. */
class PushChannel(val channel: RssChannel)

/** The device's push channels in the push list, each with its Delete button (DeleteChannelListener). */
class ChannelListAdapter(@JvmField val context: Context, private val scope: CoroutineScope) : RecyclerView.Adapter<ChannelListAdapter.ChannelViewHolder>() {
    private var channels = emptyList<PushChannel>()

    inner class ChannelViewHolder(val title: TextView, val delete: Button, row: LinearLayout) : RecyclerView.ViewHolder(row) {
        @JvmField
        val outer = this@ChannelListAdapter
    }

    /** Lists the stored channels whose news alarm is on. */
    fun load() = scope.launch {
        channels = RssManager.instance.channelStore.getChannels().map { it.channel }.filter { it.hasSubscribed }.map(::PushChannel)
        notifyDataSetChanged()
    }

    /** Removes the news alarm of [channel] at the server and in the store; a refusal is shown. */
    fun delete(channel: PushChannel) = scope.launch {
        val unsubscribed = with(channel.channel) { RssChannel(id, name, url, link, subscribable, automaticDisplay, description, publishDate, listPosition, icon, pushId, false) }
        try {
            RssSubscribeContinuation(false, unsubscribed, context).invoke(this)
        } catch (e: kotlinx.coroutines.CancellationException) {
            throw e
        } catch (e: Exception) {
            Toast.makeText(context, e.message, Toast.LENGTH_LONG).show()
        }
        load()
    }

    override fun getItemCount() = channels.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelViewHolder {
        val title = TextView(parent.context)
        val delete = Button(parent.context).apply { setText(R.string.haf_push_delete) }
        val row = LinearLayout(parent.context).apply {
            addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(delete)
        }
        return ChannelViewHolder(title, delete, row)
    }

    override fun onBindViewHolder(holder: ChannelViewHolder, position: Int) {
        val channel = channels[position]
        holder.title.text = channel.channel.name
        holder.delete.setOnClickListener(DeleteChannelListener(holder, channel))
    }
}

/** The confirmed deletion of a push channel (DeleteChannelListener's dialog). */
class DeleteChannelConfirmListener(private val adapter: ChannelListAdapter, private val channel: PushChannel) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        adapter.delete(channel)
    }
}
