package talnolor

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import de.talnolor.android.nxtcomponents.R

/** The icon that DefaultContent draws: a drawable resource, the unknown-info icon unless provided. */
object IconLocals {
    @JvmField
    val ICON_RES: ProvidableCompositionLocal<Int> = staticCompositionLocalOf { R.drawable.nxt_attr_info_unknown }
}

object ResourceIcons {
    /** Composer form of an icon drawn from the drawable [res] (24 dp when no modifier is given). */
    @JvmStatic
    fun icon(res: Int, modifier: Modifier?, composer: Composer, changed: Int, defaults: Int) =
        runComposable(composer) { Image(painterResource(res), null, modifier ?: Modifier.size(24.dp)) }
}
