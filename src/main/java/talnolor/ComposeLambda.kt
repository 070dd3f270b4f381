/*
 * Stores every argument of one InputField call so the call can run again later with a new
 * composer. Invoke passes the same values, in the same order, to InputFieldComposable.InputField.
 */
package talnolor

import androidx.compose.ui.Modifier
import kotlin.jvm.internal.Lambda

class ComposeLambda(
    val state: MapConfig,
    val onValueChange: (MapConfig) -> Unit,
    val modifier: Modifier,
    val colors: FieldColors,
    val typography: FieldTypography,
    val onClick: (ClickTarget) -> Unit,
    val shape: FieldShape,
    val elevation: Brush,
    val enabled: Boolean,
    val width: Int,
    val height: Int,
    val alignment: MapListener,
    val insets: FieldInsets,
    val visible: Boolean,
    val clickable: Boolean,
    val content: Function3<Function2<Composer?, Int, Unit>, Composer?, Int, Unit>,
    val changedFlags: Int,
    val changedFlags2: Int
) :
    Lambda<Unit>(2),
    Function2<Composer?, Int, Unit> {
    override fun invoke(composer: Composer?, changed: Int) {
        // Only the first flags word has its lowest bit set before both words go through
        // ComposeFlags.updateChangedFlags. The changed argument given to invoke is ignored.
        InputFieldComposable.InputField(
            state, onValueChange,
            modifier, colors, typography, onClick, shape,
            elevation, enabled, width, height, alignment, insets, visible, clickable, content, composer,
            ComposeFlags.updateChangedFlags(changedFlags or 1),
            ComposeFlags.updateChangedFlags(changedFlags2)
        )
    }

}
