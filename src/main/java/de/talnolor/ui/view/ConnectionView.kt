package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import talnolor.Connection2
import talnolor.RequestParams

/** A connection as a head line: departure and arrival of its first trip, and its walks (when [isWalkInfoVisible]). */
class ConnectionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val summary = TextView(context)
    private val walks = TextView(context)

    /** Whether the walks of the connection are listed under it. */
    var isWalkInfoVisible: Boolean = true
        set(value) {
            field = value
            walks.visibility = if (value) View.VISIBLE else View.GONE
        }

    init {
        orientation = VERTICAL
        addView(summary)
        addView(walks)
    }

    /**
     * Shows [connection]'s trip at [index] (-1: its first) of the search [params], the message
     * container [messageContainer] naming its messages; [onClick] is called on a tap, [tariff] shown
     * when [showTariff].
     */
    @Suppress("UNUSED_PARAMETER")
    fun setConnection(params: RequestParams?, connection: Connection2, index: Int, showTariff: Boolean, onClick: OnClickListener?, messageContainer: String, tariff: String?) {
        val trip = connection.connections.getOrNull(if (index < 0) 0 else index)
        summary.text = trip?.let {
            val first = it.secL.first()
            val last = it.secL.last()
            "${first.depTime.take(4)} ${first.dep} → ${last.arrTime.take(4)} ${last.arr}"
        }.orEmpty()
        walks.text = trip?.secL?.filter { it.type == "WALK" }?.joinToString("\n") { "${it.dep} → ${it.arr}" }.orEmpty()
        setOnClickListener(onClick)
        if (showTariff && tariff != null) summary.append(" · $tariff")
    }
}
