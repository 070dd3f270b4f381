package talnolor

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Captures every InputTextField argument so the call can run later as a composable.
 */
@Suppress("FunctionName", "ClassName")
class ComposeContentLambda2(
    private val state: MapConfig,
    private val onStateChange: (MapConfig) -> Unit,
    private val modifier: Modifier,
    private val enabled: Boolean,
    private val visible: Boolean,
    private val textStyle: FieldTextStyle,
    private val content1: @Composable () -> Unit,
    private val content2: @Composable () -> Unit,
    private val content3: @Composable () -> Unit,
    private val content4: @Composable () -> Unit,
    private val content5: @Composable () -> Unit,
    private val content6: @Composable () -> Unit,
    private val content7: @Composable () -> Unit,
    private val flag: Boolean,
    private val transformation: FieldTransformation,
    private val keyboardOptions: FieldKeyboardOptions,
    private val textConfig: TextConfig,
    private val flag2: Boolean,
    private val intValue1: Int,
    private val intValue2: Int,
    private val interactionState: FieldInteractionState,
    private val shape: FieldShape,
    private val colors: FieldColors,
) {
    @Composable
    operator fun invoke() {
        // Arguments are passed by position in declaration order, so reordering properties or
        // swapping same-typed ones silently changes behaviour. That includes the seven content
        // slots, the Booleans and the two Ints.
        InputTextField(
            state,
            onStateChange,
            modifier,
            enabled,
            visible,
            textStyle,
            content1,
            content2,
            content3,
            content4,
            content5,
            content6,
            content7,
            flag,
            transformation,
            keyboardOptions,
            textConfig,
            flag2,
            intValue1,
            intValue2,
            interactionState,
            shape,
            colors,
        )
    }
}
