/*
 * Holds every argument of one BorderedContent call so that call can be repeated: invoking it with
 * a Composer reruns BorderedContent with exactly the stored values. The file-level suppression
 * allows references to runtime members otherwise reported as invisible, such as
 * updateChangedFlags.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package talnolor

import androidx.compose.ui.Modifier
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import kotlin.jvm.internal.Lambda
import androidx.compose.ui.graphics.Shape

public class BorderedContentLambda(
    public val `$enabled`: Boolean,
    public val `$onClick`: () -> Unit,
    public val `$modifier`: Modifier,
    public val `$enabled$inlined`: Boolean,
    public val `$colorEnabled$inlined`: Long,
    public val `$colorDisabled$inlined`: Long,
    public val `$shape$inlined`: Shape,
    public val `$content`: @Composable () -> Unit,
    public val changed: Int,
) : Lambda<Unit>(2), Function2<Composer, Int, Unit> {
    /**
     * The incoming $changed is ignored; the mask passed on is the stored changed value with its
     * lowest bit set, run through updateChangedFlags.
     */
    public override operator fun invoke(composer: Composer, `$changed`: Int) {
        BorderedContent(
            enabled = `$enabled`,
            onClick = `$onClick`,
            modifier = `$modifier`,
            enabled2 = `$enabled$inlined`,
            colorEnabled = `$colorEnabled$inlined`,
            colorDisabled = `$colorDisabled$inlined`,
            shape = `$shape$inlined`,
            content = `$content`,
            composer = composer,
            changed = updateChangedFlags(changed or 1),
        )
    }
}
