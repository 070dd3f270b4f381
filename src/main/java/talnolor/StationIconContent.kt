/*
 * Draws a station icon as a composable lambda object invoked with a composer. When a main icon
 * file name is given, the drawable is looked up by that name. It is shown fitted in a box 2.5
 * times as wide as it is high, filling the height. Otherwise a primary-colored icon container
 * shows the station fallback. The content description goes to whichever is shown.
 */
package talnolor

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import de.talnolor.common.R
import de.talnolor.utils.GraphicUtils

class StationIconContent(
    private val context: Context,
    private val mainIconFileName: String?,
    private val iconContentDescription: String?,
) : (WrapperScope, Composer, Int) -> Unit {
    override fun invoke(scope: WrapperScope, composer: Composer, changed: Int) {
        // Skips recomposition when the scope is unchanged and skipping is allowed.
        val dirty = if ((changed and 6) == 0) changed or (if (composer.changed(scope)) 4 else 2) else changed
        if ((dirty and 19) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val mainIconFileName = mainIconFileName
            runComposable(composer) {
                if (mainIconFileName != null) {
                    val res = GraphicUtils.getIconResIdByName(context, mainIconFileName, R.drawable.haf_product_default)
                    Image(
                        painterResource(res),
                        iconContentDescription,
                        Modifier.aspectRatio(2.5f).fillMaxHeight(),
                        contentScale = ContentScale.Fit,
                    )
                } else {
                    IconContainer(null, IconColor.PRIMARY) { StationIconFallback(iconContentDescription) }
                }
            }
        }
    }
}
