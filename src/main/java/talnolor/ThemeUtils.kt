package talnolor

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.TypedValue
import android.view.ViewGroup

fun resolveColor(attrResId: Int, context: Context): Int {
    val outValue = TypedValue()
    // resolveRefs is true, so references are followed to their final value. Unresolved attributes
    // give Color.WHITE.
    val resolved: Boolean = context.theme.resolveAttribute(attrResId, outValue, true)
    var color = Color.WHITE
    if (resolved) {
        color = ColorStateList.valueOf(outValue.data).defaultColor
    }
    return color
}

/**
 * Resolves a ColorStateList from a theme attribute.
 * Handles both direct colors and color resources.
 */
fun resolveColorStateList(attrResId: Int, context: Context): ColorStateList? {
    val outValue = TypedValue()
    val resolved: Boolean = context.theme.resolveAttribute(attrResId, outValue, true)
    var colorStateList: ColorStateList? = null
    if (resolved) {
        // Check if the attribute has a value
        if (outValue.type != TypedValue.TYPE_NULL) {
            // For direct colors (not references), create a ColorStateList
            if (outValue.type >= TypedValue.TYPE_FIRST_COLOR_INT &&
                outValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                colorStateList = ColorStateList.valueOf(outValue.data)
            } else if (outValue.resourceId != 0) {
                // For resources, load the ColorStateList from the resource id
                colorStateList = getColorStateListCompat(outValue.resourceId, context)
            }
        }
    }
    // Null when the attribute is missing, is TYPE_NULL, or has neither a colour nor a resource id.
    return colorStateList
}

fun setUniformMargins(view: ViewGroup, marginId: Int) {
    val context: Context = view.context
    val spacing = resolveDimension(marginId, context)
    // The view must already have MarginLayoutParams, or the cast throws. Reassigning the params
    // requests a new layout.
    val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
    layoutParams.setMargins(spacing, spacing, spacing, spacing)
    view.layoutParams = layoutParams
}
