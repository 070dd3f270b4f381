/*
 * Builds a modifier that gives text a minimum layout size derived from a text style. It resolves
 * the style's defaults for the layout direction, then resolves a typeface from the resolved font
 * attributes. A remembered MinSizeState holds the inputs of the last size computation, and it is
 * recomputed whenever any input differs. The result is a layout modifier measured through
 * MinSizeMeasure over that state.
 */
package talnolor

import androidx.compose.runtime.Composer
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalFontFamilyResolver
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontSynthesis
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.resolveDefaults
import androidx.compose.ui.unit.Constraints

internal class LocalizedTextContentLambda(private val params: TextStyle) : Function3<Modifier, Composer, Int, Modifier> {
    @OptIn(InternalComposeApi::class)
    override fun invoke(p1: Modifier, p2: Composer, p3: Int): Modifier {
        // Paired with endReplaceGroup before returning. The remembered slots below are read by
        // position within this group, so their order must not change.
        p2.startReplaceGroup(1582736677)
        val density = p2.consume(LocalDensity)
        val fontFamilyResolver = p2.consume(LocalFontFamilyResolver)
        val layoutDirection = p2.consume(LocalLayoutDirection)
        val style = this.params

        // Style with defaults resolved for the current layout direction
        val styleChanged = p2.changed(style) or p2.changed(layoutDirection)
        var resolvedStyleValue = p2.rememberedValue()
        // Composer.Empty marks the first composition, when no value has been stored yet.
        if (styleChanged || resolvedStyleValue === Composer.Empty) {
            resolvedStyleValue = resolveDefaults(style, layoutDirection)
            p2.updateRememberedValue(resolvedStyleValue)
        }
        val resolvedStyle = resolvedStyleValue as TextStyle

        // Typeface resolved from the style's font attributes
        val resolverChanged = p2.changed(fontFamilyResolver) or p2.changed(resolvedStyle)
        var typefaceValue = p2.rememberedValue()
        if (resolverChanged || typefaceValue === Composer.Empty) {
            // A missing weight, style or synthesis falls back to Normal, Normal and All. The
            // result is a State whose value is read on each pass, so a typeface that changes later
            // reaches the comparison below.
            typefaceValue = fontFamilyResolver.resolve(
                resolvedStyle.fontFamily,
                resolvedStyle.fontWeight ?: FontWeight.Normal,
                resolvedStyle.fontStyle ?: FontStyle.Normal,
                resolvedStyle.fontSynthesis ?: FontSynthesis.All,
            )
            p2.updateRememberedValue(typefaceValue)
        }
        val typeface = typefaceValue as State<*>

        var minSizeValue = p2.rememberedValue()
        // Created only once. Later input changes update this same instance in place through the
        // comparison below instead of replacing it.
        if (minSizeValue === Composer.Empty) {
            val initialTypeface = typeface.value
            val state = MinSizeState()
            minSizeValue = state
            state.layoutDirection = layoutDirection
            state.density = density
            state.fontFamilyResolver = fontFamilyResolver
            state.style = style
            state.typeface = initialTypeface
            state.minSize = computeMinSize(style, density, fontFamilyResolver)
            p2.updateRememberedValue(minSizeValue)
        }
        val minSizeState = minSizeValue as MinSizeState

        // Recompute the minimum size whenever one of its inputs changed
        val currentTypeface = typeface.value
        // Layout direction is compared by identity and the other inputs by equality. Any single
        // difference refreshes every stored input and recomputes minSize together with them.
        if (layoutDirection !== minSizeState.layoutDirection || density != minSizeState.density ||
            fontFamilyResolver != minSizeState.fontFamilyResolver || resolvedStyle != minSizeState.style ||
            currentTypeface != minSizeState.typeface
        ) {
            minSizeState.layoutDirection = layoutDirection
            minSizeState.density = density
            minSizeState.fontFamilyResolver = fontFamilyResolver
            minSizeState.style = resolvedStyle
            minSizeState.typeface = currentTypeface
            minSizeState.minSize = computeMinSize(resolvedStyle, density, fontFamilyResolver)
        }

        val modifier = Modifier
        // The state instance is kept across passes, so the measure block is recreated only if a
        // different state instance appears, not when its fields change.
        val stateChanged = p2.changedInstance(minSizeState)
        var measure = p2.rememberedValue()
        if (stateChanged || measure === Composer.Empty) {
            measure = MinSizeMeasure(minSizeState)
            p2.updateRememberedValue(measure)
        }
        @Suppress("UNCHECKED_CAST")
        val result = modifier.layout(measure as MeasureScope.(Measurable, Constraints) -> MeasureResult)
        p2.endReplaceGroup()
        return result
    }
}
