/*
 * Builds a vertical panel of two check boxes and a product filter bar, starts it hidden, and
 * forwards its controls' changes to listeners the host sets. toggle flips the panel's visibility
 * and reports the new state to the visibility callback.
 */
package de.talnolor.location.stationtable

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.LinearLayout
import de.talnolor.android.R
import de.talnolor.location.stationtable.view.ProductFilterBar
import de.talnolor.utils.ViewUtils
import talnolor.ProductMask

/**
 * The options panel of a station board (hidden until [toggle]d): countdown and grouped
 * departures switches and a product filter.
 */
class StationTableOverviewOptions @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface Callback {
        fun onCountdownChanged(enabled: Boolean)
        fun onGroupedChanged(grouped: Boolean)
    }

    val countdownSwitch = CheckBox(context).apply { setText(R.string.haf_stationtable_option_countdown) }
    val groupSwitch = CheckBox(context).apply { setText(R.string.haf_stationtable_option_grouped) }
    val productFilter = ProductFilterBar(context)
    private var visibilityCallback: ((Boolean) -> Unit)? = null

    init {
        orientation = VERTICAL
        addView(countdownSwitch)
        addView(groupSwitch)
        addView(productFilter)
        // Hidden at first, so the first toggle shows the panel.
        visibility = GONE
    }

    fun setCallback(callback: Callback?) {
        // Each call replaces both check-box listeners; with a null callback the listeners do
        // nothing.
        countdownSwitch.setOnCheckedChangeListener { _, on -> callback?.onCountdownChanged(on) }
        groupSwitch.setOnCheckedChangeListener { _, on -> callback?.onGroupedChanged(on) }
    }

    fun setCountdownVisibility(visible: Boolean) = ViewUtils.setVisible(countdownSwitch, visible)

    fun setGroupVisibilty(visible: Boolean) = ViewUtils.setVisible(groupSwitch, visible)

    fun setProductFilterVisibilty(visible: Boolean) = ViewUtils.setVisible(productFilter, visible)

    /** [callback] hears when the panel is shown or hidden. */
    fun setVisibilityCallback(callback: ((Boolean) -> Unit)?) {
        visibilityCallback = callback
    }

    /**
     * Passes through to the bar, which calls the listener on each toggle the user flips.
     */
    fun setOnSelectionChangedListener(listener: ProductFilterBar.SelectionChangedListener?) = productFilter.setSelectionChangedListener(listener)

    fun setAvailableProducts(products: ProductMask) = productFilter.setAvailableProducts(products)

    /** Shows the panel when hidden, else hides it. */
    fun toggle() {
        // Any state other than VISIBLE, whether GONE or INVISIBLE, counts as hidden, so toggle
        // then shows the panel.
        val show = visibility != VISIBLE
        ViewUtils.setVisible(this, show)
        // The callback gets the new state, which is true when the panel was just shown.
        visibilityCallback?.invoke(show)
    }
}
