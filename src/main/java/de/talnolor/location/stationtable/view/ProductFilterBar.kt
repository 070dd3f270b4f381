/*
 * Shows one toggle per product that is both named in the string array and present in the available
 * mask. It keeps the selection as a bit mask that starts as ProductMask.all. Toggles flipped by
 * the user update the mask and notify the listener, while setSelectedProducts sets the mask and
 * the toggles without notifying.
 */
package de.talnolor.location.stationtable.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.ToggleButton
import de.talnolor.android.R
import talnolor.ProductMask

/**
 * A row of toggles, one per available product (named by string array haf_product_names, index =
 * bit); the selection is the mask of the toggles that are on.
 */
class ProductFilterBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    fun interface SelectionChangedListener {
        fun onSelectionChanged(products: ProductMask)
    }

    private var listener: SelectionChangedListener? = null
    private var stretch = false
    private var selected = ProductMask.all

    /** The products selected in the bar. */
    val selectedProducts: ProductMask
        get() = selected

    fun setSelectionChangedListener(listener: SelectionChangedListener?) {
        this.listener = listener
    }

    /** Items share the bar's width. */
    fun setStretchItems(stretch: Boolean) {
        this.stretch = stretch
        // Existing toggles get new layout params, so the change applies at once.
        for (i in 0 until childCount) getChildAt(i).layoutParams = itemParams()
    }

    /** One toggle for each product of [products]. */
    fun setAvailableProducts(products: ProductMask) {
        removeAllViews()
        val names = resources.getStringArray(R.array.haf_product_names)
        for (bit in names.indices) {
            // Name index i maps to mask 1 shl i, so names[2] is product 4.
            val product = ProductMask(1 shl bit)
            if (!products.intersects(product)) continue
            addView(ToggleButton(context).apply {
                tag = product
                text = names[bit]; textOn = names[bit]; textOff = names[bit]
                isChecked = selected.intersects(product)
                setOnCheckedChangeListener { _, on ->
                    selected = ProductMask(if (on) selected.bits or product.bits else selected.bits and product.bits.inv())
                    listener?.onSelectionChanged(selected)
                }
            }, itemParams())
        }
    }

    fun setSelectedProducts(products: ProductMask) {
        selected = products
        for (i in 0 until childCount) (getChildAt(i) as ToggleButton).let {
            val on = products.intersects(it.tag as ProductMask)
            // The listener is detached around the change, so a programmatic check does not report
            // a selection change.
            if (it.isChecked != on) { val l = listener; listener = null; it.isChecked = on; listener = l }
        }
    }

    /**
     * Stretched items get width 0 and weight 1 and share the bar equally; otherwise they wrap
     * their content.
     */
    private fun itemParams() = LayoutParams(if (stretch) 0 else LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, if (stretch) 1f else 0f)
}
