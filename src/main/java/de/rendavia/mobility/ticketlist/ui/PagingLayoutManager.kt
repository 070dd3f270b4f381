package de.rendavia.mobility.ticketlist.ui

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PagingLayoutManager : LinearLayoutManager {
    constructor() : super(HORIZONTAL)
    constructor(orientation: Int) : super(orientation)

    override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
        // Each item takes 86% of the list width, e.g. 1000 px gives 860 px. Every params object is
        // accepted.
        lp.width = (width * 0.86F).toInt()
        return true
    }
}
