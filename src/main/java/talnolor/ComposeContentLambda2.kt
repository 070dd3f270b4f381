/*
 * Stores one complete set of OutlinedTextField arguments in an object, so that a single text field
 * call can be held as a value and run later during composition. The constructor takes every
 * argument, including seven composable slot lambdas. Calling invoke passes them on unchanged and
 * in the same order.
 */
package talnolor

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Captures every OutlinedTextField argument so the call can run later as a composable.
 */
@Suppress("FunctionName", "ClassName")
class ComposeContentLambda2(
    private val state: TextFieldValue,
    private val onStateChange: (TextFieldValue) -> Unit,
    private val modifier: Modifier,
    private val enabled: Boolean,
    private val readOnly: Boolean,
    private val textStyle: TextStyle,
    private val content1: @Composable () -> Unit,
    private val content2: @Composable () -> Unit,
    private val content3: @Composable () -> Unit,
    private val content4: @Composable () -> Unit,
    private val content5: @Composable () -> Unit,
    private val content6: @Composable () -> Unit,
    private val content7: @Composable () -> Unit,
    private val isError: Boolean,
    private val transformation: VisualTransformation,
    private val keyboardOptions: KeyboardOptions,
    private val keyboardActions: KeyboardActions,
    private val singleLine: Boolean,
    private val maxLines: Int,
    private val minLines: Int,
    private val interactionSource: MutableInteractionSource,
    private val shape: Shape,
    private val colors: TextFieldColors,
) {
    /**
     * Because invoke is composable, it can only be called from another composable. Each call emits
     * one outlined text field built from the captured state, and edits are reported through
     * onStateChange, since the stored state is a val and never changes.
     */
    @Composable
    operator fun invoke() {
        // The arguments are passed by position, so their order must match the parameter order of
        // the OutlinedTextField overload that takes a TextFieldValue. Reordering the constructor
        // fields or this call would quietly bind values, such as the seven composable lambdas, to
        // different parameters.
        OutlinedTextField(
            state,
            onStateChange,
            modifier,
            enabled,
            readOnly,
            textStyle,
            content1,
            content2,
            content3,
            content4,
            content5,
            content6,
            content7,
            isError,
            transformation,
            keyboardOptions,
            keyboardActions,
            singleLine,
            maxLines,
            minLines,
            interactionSource,
            shape,
            colors,
        )
    }
}
