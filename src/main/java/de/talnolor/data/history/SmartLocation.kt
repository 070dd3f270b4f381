package de.talnolor.data.history

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import de.talnolor.android.R
import talnolor.GeoPoint2
import talnolor.LocationKind

/**
 * A location as the history keeps it: with the [alias] the user gave it and, for a quick access
 * favourite, the time it became one.
 */
class SmartLocation @JvmOverloads constructor(
    override val location: GeoPoint2,
    override val alias: String? = null,
    override val quickAccessTimestamp: Long? = null,
) : SmartLocationCandidate {
    override fun toSmartLocation(): SmartLocation = this

    /** What is shown under the alias: the location's own name (none without an alias, the name being the title). */
    val description: String? get() = if (alias != null) location.name else null

    /** The icon of the location's kind: a train for a station, the plain one for any other. */
    fun getDrawable(context: Context): Drawable? =
        ContextCompat.getDrawable(context, if (location.type == LocationKind.STATION) R.drawable.haf_prod_train else R.drawable.haf_product_default)
}
