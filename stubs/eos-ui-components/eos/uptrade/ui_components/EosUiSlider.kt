/*
 * STAND-IN for the vendor UI kit's slide-to-confirm control (eos.uptrade.ui_components, not
 * served by a registry): a bar whose slide (or, reversed, slide back) is completed by a tap, told
 * to its callback; a loading state and two slide directions; only the members the app calls.
 */
package eos.uptrade.ui_components

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

class EosUiSlider @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    enum class SliderType { SLIDER, SLIDER_REVERSE }

    interface Callback {
        fun onSlideCompleted()

        fun onReverseSlideCompleted()
    }

    var callback: Callback? = null

    var sliderType: SliderType = SliderType.SLIDER
        set(value) {
            field = value
            show()
        }

    private var loading = false

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        setOnClickListener { slide() }
        show()
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
        show()
    }

    /** The user slides the knob to the end: the callback hears of it unless the slider is disabled or loading. */
    fun slide() {
        if (!isEnabled || loading) return
        when (sliderType) {
            SliderType.SLIDER -> callback?.onSlideCompleted()
            SliderType.SLIDER_REVERSE -> callback?.onReverseSlideCompleted()
        }
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        show()
    }

    private fun show() {
        text = when {
            loading -> "…"
            sliderType == SliderType.SLIDER -> "Check in  »"
            else -> "«  Check out"
        }
        setBackgroundColor(if (!isEnabled) Color.GRAY else if (sliderType == SliderType.SLIDER) Color.rgb(0, 110, 60) else Color.rgb(170, 40, 30))
    }
}
