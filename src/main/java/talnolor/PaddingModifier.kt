/*
 * Pads a layout by combining its own station with the Station read from ancestors, and passes a
 * consumed Station down to descendants. provideModifierLocals fills both states, so measure uses
 * the combined padding only after that call; before it, both states hold the bare station.
 * Equality and hash depend only on station.
 */
package talnolor

import androidx.compose.ui.layout.LayoutModifier
import androidx.compose.ui.modifier.ModifierLocalConsumer
import androidx.compose.ui.modifier.ModifierLocalProvider
import androidx.compose.ui.modifier.ProvidableModifierLocal
import androidx.compose.ui.modifier.ModifierLocalReadScope

/**
 * Pads its content based on [station] and the [Station] provided by ancestors,
 * and provides a combined [Station] to descendants.
 */
class PaddingModifier(val station: Station) : LayoutModifier, ModifierLocalConsumer,
    ModifierLocalProvider<Station> {
    /**
     * Padding used in measure, replaced by a PaddingStation of the own and incoming values.
     */
    val paddingState = mutableStateOf(station)

    /**
     * Returned as value to descendants, replaced by a ConsumedStation of the incoming and own
     * values.
     */
    val contentPaddingState = mutableStateOf(station)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaddingModifier) return false
        return (other.station == station)
    }

    override val key: ProvidableModifierLocal<Station>
        get() = ModifierLocalStation

    override val value: Station
        get() = contentPaddingState.value

    override fun hashCode(): Int {
        return station.hashCode()
    }

    override fun provideModifierLocals(scope: ModifierLocalReadScope) {
        val incomingPadding = scope.read(ModifierLocalStation) as Station

        // padding applied to this layout
        val finalPadding = PaddingStation(station, incomingPadding)
        paddingState.value = finalPadding

        // value provided to descendants
        contentPaddingState.value = ConsumedStation(incomingPadding, station)
    }

    override fun MeasureScope.measure(measurable: Measurable, constraints: Constraints): MeasureResult {
        val start = paddingState.value.getLeft(this, layoutDirection)
        val top = paddingState.value.getTop(this)
        val end = paddingState.value.getRight(this, layoutDirection)
        val bottom = paddingState.value.getBottom(this)
        // For example, start 8 and end 4 give 12, which is taken off the child's constraints and
        // added back to its width before clamping to the incoming constraints.
        val newMax = end + start
        val newVert = top + bottom
        val t = measurable.measure(offsetConstraints(-newMax, -newVert, constraints))
        // The child sits at (start, top), so the start and top padding become its offset.
        return layout(
            constrainWidth(t.width + newMax, constraints),
            constrainHeight(t.height + newVert, constraints),
        ) { t.place(start, top) }
    }
}
