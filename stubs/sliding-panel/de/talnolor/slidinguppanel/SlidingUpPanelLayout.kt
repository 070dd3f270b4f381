/*
 * STAND-IN for the app's copy of the sliding-up panel library (package de.talnolor.slidinguppanel,
 * not in the sources; the library served by the registry still needs the old support library,
 * which is not served). A plain layout with the members the catering screen calls: its first child
 * fills it, its second is the panel at the bottom, showing the panel height when collapsed, all of
 * the layout when expanded and nothing when hidden. No drag or animation.
 */
package de.talnolor.slidinguppanel

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

class SlidingUpPanelLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    enum class PanelState { EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING }

    interface PanelSlideListener {
        fun onPanelSlide(panel: View, slideOffset: Float)

        fun onPanelStateChanged(panel: View, previousState: PanelState, newState: PanelState)
    }

    private val listeners = mutableListOf<PanelSlideListener>()
    private var state = PanelState.COLLAPSED
    private var panelHeight = (65 * resources.displayMetrics.density + 0.5f).toInt()

    val panelState: PanelState get() = state

    fun addPanelSlideListener(listener: PanelSlideListener) {
        listeners += listener
    }

    fun setPanelHeight(height: Int) {
        panelHeight = height
        applyState()
    }

    fun setPanelState(newState: PanelState) {
        if (newState == state || newState == PanelState.DRAGGING) return
        val previous = state
        state = newState
        applyState()
        val panel = getChildAt(1) ?: return
        listeners.toList().forEach { it.onPanelStateChanged(panel, previous, newState) }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        applyState()
    }

    private fun applyState() {
        val panel = getChildAt(1) ?: return
        panel.visibility = if (state == PanelState.HIDDEN) View.GONE else View.VISIBLE
        panel.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            if (state == PanelState.EXPANDED) ViewGroup.LayoutParams.MATCH_PARENT else panelHeight,
            Gravity.BOTTOM,
        )
    }
}
