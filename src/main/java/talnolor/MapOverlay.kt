package talnolor

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/** A marker drawn over a map: the drawable [icon], placed at an offset in dp from the map's corner. */
class MapOverlay(val icon: Int, val contentDescription: String? = null) {
    @Composable
    fun Content(x: Float, y: Float) {
        Image(painterResource(icon), contentDescription, Modifier.offset(x.dp, y.dp).size(Dimens.size))
    }

    /** Composer form of [Content]. */
    fun render(x: Float, y: Float, composer: Composer, changed: Int) = runComposable(composer) { Content(x, y) }
}
