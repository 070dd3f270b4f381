/*
 * Draws nothing itself but shifts the last line of a layout when that line is ellipsized.
 */
package talnolor

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.style.LeadingMarginSpan

class LeadingMarginIndent : LeadingMarginSpan {
    /**
     * No margin space is reserved.
     */
    override fun getLeadingMargin(first: Boolean) = 0

    override fun drawLeadingMargin(
        c: Canvas?,
        p: Paint?,
        x: Int,
        dir: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence?,
        start: Int,
        end: Int,
        first: Boolean,
        l: Layout?
    ) {
        if (l == null || p == null) return
        val line = l.getLineForOffset(start)
        // Only the final line is handled. Earlier lines are drawn unchanged.
        if (line != l.lineCount - 1) return
        // Only the last line is shifted, and only when it is ellipsized
        if (l.getEllipsisCount(line) > 0) {
            // The canvas shift is the sum of the two LayoutEllipsis offsets for that line. A zero
            // sum skips the translate call.
            val translation =
                LayoutEllipsis.startOffset(l, line, p) + LayoutEllipsis.extraOffset(l, line, p)
            if (translation != 0f) {
                c!!.translate(translation, 0f)
            }
        }
    }
}
