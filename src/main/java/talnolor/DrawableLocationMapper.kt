/*
 * Maps a SmartLocation to its Drawable, resolved with the icon source's context; the result may be
 * null.
 */
package talnolor

import android.graphics.drawable.Drawable
import de.talnolor.data.history.SmartLocation

class DrawableLocationMapper(val provider: LocationIconSource) : (SmartLocation) -> Drawable? {
    override fun invoke(location: SmartLocation): Drawable? {
        return location.getDrawable(provider.context)
    }
}
