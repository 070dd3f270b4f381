package talnolor

/** Dimension defaults of the design system: no elevation, natural scale. */
object DimensionTokens {
    @JvmField
    val elevation: Float = 0f

    @JvmField
    val scale: Float = 1f
}
