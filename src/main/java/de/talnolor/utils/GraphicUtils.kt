package de.talnolor.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

object GraphicUtils {

    /** [bitmap] as a drawable of [context]'s resources. */
    fun toDrawable(bitmap: Bitmap, context: Context): Drawable = android.graphics.drawable.BitmapDrawable(context.resources, bitmap)

    /** [drawable] drawn at its own size. */
    fun toBitmap(drawable: Drawable): Bitmap = drawable.toBitmap()

    /** The app's drawable called name, or fallback when name is null or no drawable has that name. */
    @DrawableRes
    fun getIconResIdByName(context: Context, name: String?, @DrawableRes fallback: Int): Int {
        if (name == null) return fallback
        val id = context.resources.getIdentifier(name, "drawable", context.packageName)
        return if (id != 0) id else fallback
    }

    /** The app's drawable called name; 0 when name is null or no drawable has that name. */
    @DrawableRes
    fun getDrawableResByName(context: Context, name: String?): Int = getIconResIdByName(context, name, 0)

    /** The app's drawable called name; null when no drawable has that name. */
    fun getDrawableByName(context: Context, name: String): Drawable? =
        getDrawableResByName(context, name).takeIf { it != 0 }?.let { ContextCompat.getDrawable(context, it) }
}

/** The design-system (nxt_) drawable name for an icon name: "ic_rt_warn" gives "nxt_rt_warn". */
fun getNxtRessourceName(name: String): String = "nxt_" + name.removePrefix("ic_")
