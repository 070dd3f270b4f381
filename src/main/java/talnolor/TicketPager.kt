package talnolor

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Keeps a horizontal swipe on the ticket pager from being taken by the scrolling parent. */
class TicketPagerTouchListener : RecyclerView.SimpleOnItemTouchListener() {
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (e.actionMasked == MotionEvent.ACTION_DOWN) rv.parent?.requestDisallowInterceptTouchEvent(true)
        return false
    }
}

/** Spaces the pages of the ticket pager apart. */
class TicketPagerHandler : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val spacing = (8 * view.resources.displayMetrics.density).toInt()
        outRect.set(spacing, 0, spacing, 0)
    }
}
