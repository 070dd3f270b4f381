/*
 * Looks up a drawable by name in the status view's context, or returns null without any lookup
 * when the name is null.
 */
package talnolor

import android.graphics.drawable.Drawable
import de.talnolor.app.StatusView
import de.talnolor.utils.GraphicUtils
import kotlin.Function0

class DrawableByNameProvider(
    private val name: String?,
    private val statusView: StatusView,
) : Function0<Drawable?> {
    public override fun invoke(): Drawable? {
        return name
            ?.let { notNullName ->
                GraphicUtils.getDrawableByName(statusView.context, notNullName)
            }
    }
}
