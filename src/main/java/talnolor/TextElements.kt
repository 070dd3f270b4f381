package talnolor

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle

/** The content of a button: its row. */
typealias ButtonContentScope = RowScope

/** A composable lambda that decompiled bodies build with their key. */
typealias ComposableBlock = ComposableLambda

/** The composable lambda [block] under [key] (not remembered). */
fun ComposableBlock(key: Int, block: Any, tracked: Boolean): ComposableBlock = composableLambdaInstance(key, tracked, block)

/** The value [body] gives when run with [composer]. */
@Suppress("UNCHECKED_CAST")
fun <T> composeValue(composer: Composer, body: @Composable () -> T): T = (body as (Composer, Int) -> T)(composer, 0)

object ComposeResources {
    /** Composer form of stringResource. */
    fun string(composer: Composer, id: Int): String = composeValue(composer) { stringResource(id) }
}

object TextElements {
    /**
     * Composer form of material3's Text as the compiler lays it out: the text, then modifier,
     * colour, font size, style and weight, family, letter spacing, decoration, alignment, line
     * height, overflow, soft wrap, max and min lines, layout callback and style. Only the text,
     * modifier and style given are used here; the others keep Text's defaults.
     */
    fun text(
        text: String,
        modifier: Modifier?,
        color: Long,
        fontSize: Long,
        fontStyle: Any?,
        fontWeight: Any?,
        fontFamily: Any?,
        letterSpacing: Long,
        textDecoration: Any?,
        textAlign: Any?,
        lineHeight: Long,
        overflow: Int,
        softWrap: Boolean,
        maxLines: Int,
        minLines: Int,
        onTextLayout: Any?,
        style: TextStyle?,
        composer: Composer,
        changed: Int,
        changed1: Int,
        defaults: Int,
    ) = runComposable(composer) {
        if (style != null) Text(text, modifier ?: Modifier, style = style) else Text(text, modifier ?: Modifier)
    }
}
