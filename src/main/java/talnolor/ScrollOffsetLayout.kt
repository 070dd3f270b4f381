/*
 * Composable content lambda that renders the connection timeline with scroll callbacks kept across
 * recompositions. It reads the current request params and emits nothing while they are null. In
 * landscape it adds an onGloballyPositioned modifier built from the scroll offset and the
 * hide-details state. Each callback is cached in its own replaceable group and rebuilt only when
 * the inputs it was made from change, so ConnectionTimeline gets the same instances on later
 * recompositions.
 */
package talnolor

import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import de.talnolor.utils.isLandscape

class ScrollOffsetLayout(
    private val requestParamsState: State<RequestParamsPayload?>,
    private val timelineView: ConnectionTimelineView,
    private val scrollOffset: Float,
    private val hideConnectionDetailsState: State<Boolean>,
    private val sectionsState: State<List<Any?>>
) : Function3<ScrollOffsetWrapperScope, Composer, Int, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        connectionDetailsView: ScrollOffsetWrapperScope,
        composer: Composer,
        changed: Int
    ) {
        // The body runs unless the changed bits masked with 0b0001_0001 equal 0b0001_0000 while
        // the composer is skipping; in that case skipToGroupEnd keeps the previous output.
        if ((changed and 0b0001_0001) != 0b0001_0000 || !composer.skipping) {
            requestParamsState.value?.let { currentRequestParams ->
                var modifier: Modifier = Modifier

                // Group keys must keep the same order on every composition, because remembered
                // values are matched by their position within the groups.
                composer.startReplaceableGroup(832085485)

                if (isLandscape(composer, 0)) {
                    composer.startReplaceableGroup(-246016753)
                    val offsetChanged = composer.changed(scrollOffset)
                    var onPositioned = composer.rememberedValue()
                    // Composer.Empty marks the first composition; a new handler is also made
                    // whenever scrollOffset differs from the last recorded value.
                    if (offsetChanged || onPositioned === Composer.Empty) {
                        onPositioned = ScrollOffsetPositionHandler(scrollOffset, hideConnectionDetailsState)
                        composer.updateRememberedValue(onPositioned)
                    }
                    val onPositionedCallback = onPositioned as (LayoutCoordinates) -> Unit
                    composer.endReplaceableGroup()
                    modifier =
                        modifier.onGloballyPositioned(onPositionedCallback)
                }
                composer.endReplaceableGroup()

                // Reading sectionsState here makes a change to it recompose this lambda.
                val parts = sectionsState.value

                composer.startReplaceableGroup(-246000265)
                val viewChanged = composer.changed(timelineView)
                var scrollToDestination = composer.rememberedValue()
                if (viewChanged || scrollToDestination === Composer.Empty) {
                    scrollToDestination = ScrollToDestinationAction(0, timelineView)
                    composer.updateRememberedValue(
                        scrollToDestination
                    )
                }
                composer.endReplaceableGroup()

                composer.startReplaceableGroup(-245997148)
                // or, unlike ||, evaluates both changed calls, so each one records its current
                // value on every composition.
                val indexInputsChanged =
                    composer.changed(timelineView).or(composer.changed(currentRequestParams))
                var scrollToIndex = composer.rememberedValue()
                if (indexInputsChanged || scrollToIndex === Composer.Empty) {
                    scrollToIndex = ScrollToIndexAction(timelineView, currentRequestParams)
                    composer.updateRememberedValue(
                        scrollToIndex
                    )
                }
                composer.endReplaceableGroup()

                composer.startReplaceableGroup(-245993898)
                val positionInputsChanged = composer.changed(timelineView)
                var scrollToPosition2 = composer.rememberedValue()
                if (positionInputsChanged || scrollToPosition2 === Composer.Empty) {
                    scrollToPosition2 = ScrollToPositionAction(timelineView, 0)
                    composer.updateRememberedValue(
                        scrollToPosition2
                    )
                }
                composer.endReplaceableGroup()

                timelineView.ConnectionTimeline(
                    modifier,
                    currentRequestParams,
                    parts,
                    scrollToDestination as () -> Any?,
                    scrollToIndex as Function1<Any, Int>,
                    scrollToPosition2 as () -> Int,
                    composer,
                    0,
                    0
                )
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
