/*
 * A horizontal row with a product icon and a check box. Its text, checked state and change
 * listener all pass straight to the inner CheckBox, and a click on the row is passed on to the
 * box.
 */
package de.talnolor.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import de.talnolor.android.R

/** A check box with a product's icon before it. */
class ProductCheckBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * The icon carries the image_product_icon id, so it can be found by that id.
     */
    private val icon = ImageView(context).apply { id = R.id.image_product_icon }
    private val checkBox = CheckBox(context)

    init {
        orientation = HORIZONTAL
        addView(icon, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(checkBox)
    }

    var productIcon: Drawable?
        get() = icon.drawable
        set(value) = icon.setImageDrawable(value)

    var text: CharSequence?
        get() = checkBox.text
        set(value) { checkBox.text = value }

    /**
     * Setting this goes through the CheckBox, so a listener added by setOnCheckedChangeListener
     * hears the change.
     */
    var isChecked: Boolean
        get() = checkBox.isChecked
        set(value) { checkBox.isChecked = value }

    fun setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) = checkBox.setOnCheckedChangeListener(listener)

    /** A tap toggles the box. */
    override fun performClick(): Boolean = checkBox.performClick()
}
