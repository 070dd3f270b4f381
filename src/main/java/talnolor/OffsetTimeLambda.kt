package talnolor

// Offset of content aligned within the width packed in the upper bits of the given size
class OffsetTimeLambda(
    private val transformer: Alignment.MapTransformer
) : (TimeStamp, LayoutDirection) -> TimeValue2 {

    override operator fun invoke(size: TimeStamp, layoutDirection: LayoutDirection): TimeValue2 {
        val value = size.value
        // Width comes from the upper 32 bits of the packed size; the lower bits are ignored.
        val time = value shr 32
        val offsetTransform = transformer.transform(0, time.toInt(), layoutDirection)
        // Only the horizontal offset is set; the second component is always 0.
        return TimeValue2(TimeUtils.toTimeValue(offsetTransform, 0))
    }

}
