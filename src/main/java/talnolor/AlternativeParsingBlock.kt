package talnolor

/**
 * Block applied by alternativeParsing to a format builder; adds "Z" together with [OffsetFormatBlock].
 */
object AlternativeParsingBlock : Function1<FormatBuilder.WithOffset, Unit> {
    override fun invoke(builder: FormatBuilder.WithOffset) {
        // The offset is optional, with "Z" standing in for OffsetFormatBlock.
        builder.optional("Z", OffsetFormatBlock)
    }
}
