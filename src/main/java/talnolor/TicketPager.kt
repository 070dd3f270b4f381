/*
 * Holds two RecyclerView helpers for the ticket pager. A touch listener keeps the gesture from the
 * parent until it turns vertical, and a decoration puts a fixed gap on both sides of each page.
 */
package talnolor

import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/** Keeps a horizontal swipe on the ticket pager from being taken by the scrolling parent. */
class TicketPagerTouchListener : RecyclerView.SimpleOnItemTouchListener() {
    private var startX = 0f
    private var startY = 0f

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = e.x
                startY = e.y
                rv.parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = abs(e.x - startX)
                val dy = abs(e.y - startY)
                // The gesture goes back to the parent once vertical travel beats both horizontal
                // travel and the slop: from (50,100) to (60,140), dy 40 beats dx 10.
                if (dy > dx && dy > ViewConfiguration.get(rv.context).scaledTouchSlop) {
                    rv.parent?.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
        // Never consumes an event itself; it only switches the parent's interception.
        return false
    }
}

/** Spaces the pages of the ticket pager apart. */
class TicketPagerHandler : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Eight dp converted to pixels and truncated: at density 2.0 each side gets 16 px, so
        // neighbouring pages sit 32 px apart.
        val spacing = (8 * view.resources.displayMetrics.density).toInt()
        outRect.set(spacing, 0, spacing, 0)
    }
}
