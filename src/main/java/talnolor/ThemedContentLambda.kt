/*
 * Composable content that picks a content alpha from the theme and the luminance of the current
 * content color. It provides that alpha and renders ThemedContentBody with the given content
 * inside the provider.
 */
package talnolor

import androidx.compose.material.LocalColors
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.graphics.luminance
import kotlin.jvm.internal.Lambda

class ThemedContentLambda(val content: (Composer, Int) -> Unit, val slot: ProvidePlatform, val selected: Boolean) : Lambda<Unit>(2), (Composer, Int) -> Unit {
  override fun invoke(f: Composer, changed: Int) {
    // When the changed bits mark the parameters as unchanged and the composer allows skipping, the
    // whole group is skipped.
    if (changed and 3 == 2 && f.skipping) {
      f.skipToGroupEnd()
      return
    }
    val cc = LocalContentAlpha
    val luminance = f.consume(LocalContentColor).luminance()
    // high content alpha, depending on the theme and the contrast of the content color
    val alpha = if (f.consume(LocalColors).isLight) {
      if (luminance > 0.5) {
        1.0f
      } else {
        0.87f
      }
    } else {
      if (luminance < 0.5) {
        1.0f
      } else {
        0.87f
      }
    }
    CompositionLocalProvider(
      cc provides alpha,
      rememberComposableLambda(1939362236, true, ThemedContentBody(content, slot, selected), f),
      f,
      56
    )
  }
}
