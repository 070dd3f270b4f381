package de.rendavia.mobility.ticketlist.ui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** The dashboard's horizontal ticket pager: each ticket a little narrower than the list, so the next one shows. */
class PagingLayoutManager : LinearLayoutManager {
    constructor(context: Context) : super(context, HORIZONTAL, false)
    constructor(context: Context, orientation: Int) : super(context, orientation, false)

    override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
        // Each item takes 86% of the list width, e.g. 1000 px gives 860 px. Every params object is
        // accepted.
        lp.width = (width * 0.86F).toInt()
        return true
    }
}
