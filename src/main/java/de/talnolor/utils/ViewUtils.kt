package de.talnolor.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup

/** Shows the view when [visible], else removes it from the layout (GONE). */
fun View?.setVisible(visible: Boolean) = ViewUtils.setVisible(this, visible)

object ViewUtils {

    /** Shows the view when visible is true, else removes it from the layout (GONE). */
    @JvmStatic
    fun setVisible(view: View?, visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** [setVisible] as an extension: `view.setVisible(false)`. */
    @JvmStatic
    @JvmName("setVisibleExt")
    fun View?.setVisible(visible: Boolean) = setVisible(this, visible)

    /** Fades the view out, then removes it from the layout (GONE). */
    @JvmStatic
    fun fadeOut(view: View) {
        view.animate().alpha(0f).withEndAction { view.visibility = View.GONE }
    }

    /** Shows the view, growing its height from 0 to the height its content wants when [animate]. */
    @JvmStatic
    fun expand(view: View, animate: Boolean) {
        view.visibility = View.VISIBLE
        if (!animate) {
            setHeight(view, ViewGroup.LayoutParams.WRAP_CONTENT)
            return
        }
        val width = (view.parent as? View)?.width ?: 0
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, if (width > 0) View.MeasureSpec.EXACTLY else View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        animateHeight(view, 0, view.measuredHeight) { setHeight(view, ViewGroup.LayoutParams.WRAP_CONTENT) }
    }

    /** Shrinks the view's height to 0 when [animate], then removes it from the layout (GONE). */
    @JvmStatic
    fun collapse(view: View, animate: Boolean) {
        val restore = view.layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
        if (!animate) {
            view.visibility = View.GONE
            return
        }
        animateHeight(view, view.height, 0) {
            view.visibility = View.GONE
            setHeight(view, restore)
        }
    }

    private fun animateHeight(view: View, from: Int, to: Int, end: () -> Unit) {
        ValueAnimator.ofInt(from, to).apply {
            addUpdateListener { setHeight(view, it.animatedValue as Int) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) = end()
            })
            start()
        }
    }

    private fun setHeight(view: View, height: Int) {
        val params = view.layoutParams ?: return
        params.height = height
        view.layoutParams = params
    }

    /** The activity that shows [view], null for none. */
    @JvmStatic
    fun findActivity(view: View): android.app.Activity? {
        var context = view.context
        while (context is android.content.ContextWrapper) {
            if (context is android.app.Activity) return context
            context = context.baseContext
        }
        return null
    }
}
