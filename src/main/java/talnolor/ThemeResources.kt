package talnolor

import android.content.Context
import android.content.res.ColorStateList
import android.util.TypedValue
import androidx.appcompat.content.res.AppCompatResources

/** Loads a colour state list resource, also on API levels without theme-aware loading. */
fun getColorStateListCompat(colorResId: Int, context: Context): ColorStateList? =
    AppCompatResources.getColorStateList(context, colorResId)

/** The theme attribute's dimension in whole pixels; 0 when the theme does not set it. */
fun resolveDimension(attrResId: Int, context: Context): Int {
    val outValue = TypedValue()
    if (!context.theme.resolveAttribute(attrResId, outValue, true)) return 0
    return TypedValue.complexToDimensionPixelSize(outValue.data, context.resources.displayMetrics)
}
