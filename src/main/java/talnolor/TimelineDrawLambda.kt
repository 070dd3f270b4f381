/*
 * Draws a track with tick marks inside a Density2 scope. The track is split at the progress
 * position into two segments with a gap on both sides: the part after it in activeColor, the part
 * before it in inactiveColor. Ticks are placed by fraction and colored by whether they lie past
 * the progress; ticks in the gap are left out.
 */
package talnolor

class TimelineDrawLambda(
    private val state: TextStyle2,
    private val activeColor: Long,
    private val inactiveColor: Long,
    private val highlightColor: Long,
    private val idleColor: Long,
    private val gapSize: Float,
    private val labelOffset: Float,
    private val onLeadingLabel: ((Density2, Constraints3) -> Unit)?,
    private val onTickDrawn: (Density2, Constraints3, Color3) -> Unit,
) : (Density2) -> Unit {
    override fun invoke(value: Density2) {
        value.apply {
            val s = state
            val ticks = s.tickFractions
            val progress = s.progressFraction()
            // Track height and thumb width are taken as dp here and converted to pixels further
            // down.
            val lineWidth = floatToDp(s.trackHeight.floatValue())
            val zeroWidth = intToDp(0)
            val outlineWidth = floatToDp(s.thumbWidth.floatValue())
            val startOffset = OffsetFactory.create(0f, Constraints3.y(centerOffset()))
            val endOffset = OffsetFactory.create(SizeValues.width(packedSize()), Constraints3.y(centerOffset()))
            val lineWidthPx = dpToPx(lineWidth)
            // Linear interpolation between the ends: with width 200 and progress 0.5 this x is
            // 100.
            val progressOffset = OffsetFactory.create(
                (Constraints3.x(endOffset) - Constraints3.x(startOffset)) * progress + Constraints3.x(startOffset),
                Constraints3.y(centerOffset())
            )
            val zeroOffset = OffsetFactory.create(
                (Constraints3.x(endOffset) - Constraints3.x(startOffset)) * 0f + Constraints3.x(startOffset),
                Constraints3.y(centerOffset())
            )
            // Half the track height serves as the end inset for ticks and as the minimum length a
            // segment needs to be drawn.
            val halfLineWidth = lineWidthPx / 2f
            val labelOffsetPx = dpToPx(labelOffset)

            // Gap kept free on both sides of the progress position
            val gapPx = if (gapSize.compareTo(0f) > 0) {
                dpToPx(zeroWidth)
                dpToPx(gapSize)
                val halfOutline = dpToPx(outlineWidth) / 2f
                // Gap size plus half the thumb width, so the gap is measured from the thumb's
                // edge; gap 4 and thumb 4 at density 1 give 6 px.
                dpToPx(gapSize) + halfOutline
            } else 0f

            // Segment from the progress position to the end
            if (Constraints3.x(progressOffset) < Constraints3.x(endOffset) - gapPx - halfLineWidth) {
                // Drawn only when more than half a track height remains after the gap; in the
                // example it spans x 106 to 200.
                val segmentStart = Constraints3.x(progressOffset) + gapPx
                val endX = Constraints3.x(endOffset)
                Text2.drawTrackSegment(
                    value,
                    OffsetFactory.create(segmentStart, 0f),
                    SizeFactory.create(endX - segmentStart, lineWidthPx),
                    activeColor,
                    labelOffsetPx,
                    halfLineWidth
                )

                // Leading label slot
                if (onLeadingLabel != null) {
                    // The label is anchored half a track height before the right end, on the
                    // center line.
                    val labelPosition = OffsetFactory.create(endX - halfLineWidth, Constraints3.y(centerOffset()))
                    onLeadingLabel.invoke(value, Constraints3(labelPosition))
                }
            }

            // Segment from the start to the progress position
            val progressWidth = Constraints3.x(progressOffset) - gapPx - 0f
            // Width is progress x minus the gap, 100 - 6 = 94 in the example, drawn from x 0; a
            // segment no longer than half the track height is skipped.
            if (progressWidth > halfLineWidth) {
                Text2.drawTrackSegment(
                    value,
                    OffsetFactory.create(0f, 0f),
                    SizeFactory.create(progressWidth, lineWidthPx),
                    inactiveColor,
                    halfLineWidth,
                    labelOffsetPx
                )
            }

            // Tick marks

            val posOffset = OffsetFactory.create(Constraints3.x(startOffset) + halfLineWidth, Constraints3.y(startOffset))
            // Ticks span from start plus half the track height to end minus it, so the outermost
            // ticks sit inside the segment ends.
            val offsetEnd = OffsetFactory.create(
                Constraints3.x(endOffset) - halfLineWidth,
                Constraints3.y(endOffset)
            )
            Constraints3.x(zeroOffset)
            Constraints3.x(zeroOffset)
            // A tick whose x lies within these bounds is not drawn; with track height 4 the 0.5
            // tick lands at lerp(2, 198, 0.5) = 100, inside 94..106.
            val gapStart = Constraints3.x(progressOffset) - gapPx
            val gapEnd = Constraints3.x(progressOffset) + gapPx

            var drawIndex = 0
            for (spec in ticks) {
                // When a leading label callback exists, the last tick is skipped because the label
                // takes that slot.
                val i = drawIndex
                drawIndex++
                if (onLeadingLabel == null || i != ticks.size - 1) {
                    // Ticks past the progress fraction, or at a negative fraction, get
                    // highlightColor; the rest get idleColor.
                    val ticksSpaced: Boolean = spec > progress || spec < 0f
                    val dp = OffsetFactory.create(
                        Constraints3.x(OffsetFactory.lerp(posOffset, offsetEnd, spec)),
                        Constraints3.y(centerOffset()),
                    )
                    val tickX = Constraints3.x(dp)

                    // Ticks inside the gap around the progress position are not drawn
                    if (!(tickX >= gapStart) || !(tickX <= gapEnd)) {
                        val strokeConstraints = Constraints3(dp)
                        val strokeColor = if (ticksSpaced) highlightColor else
                            idleColor

                        val radiusZ = Color3(strokeColor)
                        onTickDrawn.invoke(value, strokeConstraints, radiusZ)
                    }
                }
            }
        }
    }
}
