package de.talnolor.app.menu.actions

import de.talnolor.android.R

/** The options menu's refresh entry at [order]; a tap runs [refresh]. */
class RefreshMenuAction(order: Int, refresh: () -> Unit) :
    SimpleMenuAction(R.string.haf_refresh, R.drawable.haf_ic_refresh, order, Runnable { refresh() })
