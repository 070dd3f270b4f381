package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import talnolor.GeoPoint2

/**
 * A module of a location's details: an icon and a text of the location. Shown only while it has a
 * text; [bindLocation] fills it from a location.
 */
abstract class TextIconContentModuleView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    LinearLayout(context, attrs, defStyleAttr) {

    private val iconView = ImageView(context)

    val textView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics).toInt()
        addView(iconView, LayoutParams(size, size).apply { marginEnd = size / 2 })
        addView(textView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        visibility = GONE
    }

    /** The module's icon and, where given, what it says to accessibility services. */
    fun setImage(@DrawableRes icon: Int, @StringRes description: Int = 0) {
        iconView.setImageResource(icon)
        iconView.contentDescription = if (description != 0) context.getString(description) else null
    }

    /** Shows [text] (with [description] for accessibility services); without a text the module is hidden. Returns whether it is shown. */
    fun setContentText(text: CharSequence?, description: CharSequence?): Boolean {
        textView.text = text
        textView.contentDescription = description
        visibility = if (text.isNullOrEmpty()) GONE else VISIBLE
        return visibility == VISIBLE
    }

    /** Fills the module from [location]; returns whether it is shown. */
    abstract fun bindLocation(location: GeoPoint2): Boolean
}
