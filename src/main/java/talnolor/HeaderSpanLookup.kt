/*
 * Decorates each item except those of adapter view type 1; without an adapter, every position is
 * decorated.
 */
package talnolor

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

class HeaderSpanLookup(
    val view: RecyclerView,
    context: Context
) :
    RecyclerViewDivider(context) {
    override fun shouldDecorate(i: Int): Boolean { return view.adapter?.getItemViewType(i) != 1 }
}
