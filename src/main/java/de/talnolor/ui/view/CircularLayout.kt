package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/** A layout that places its children evenly on a circle around its centre, the first at the top. */
class CircularLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measureChildren(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), getDefaultSize(suggestedMinimumHeight, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val children = (0 until childCount).map(::getChildAt)
        if (children.isEmpty()) return
        val centerX = (r - l) / 2.0
        val centerY = (b - t) / 2.0
        // The children stay inside the bounds: the radius leaves room for the largest of them.
        val largest = children.maxOf { maxOf(it.measuredWidth, it.measuredHeight) }
        val radius = min(centerX, centerY) - largest / 2.0
        children.forEachIndexed { index, child ->
            val angle = Math.toRadians(270.0 + 360.0 * index / children.size)
            val x = (centerX + radius * cos(angle) - child.measuredWidth / 2.0).toInt()
            val y = (centerY + radius * sin(angle) - child.measuredHeight / 2.0).toInt()
            child.layout(x, y, x + child.measuredWidth, y + child.measuredHeight)
        }
    }
}
