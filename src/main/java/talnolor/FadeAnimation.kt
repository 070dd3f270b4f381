package talnolor

/**
 * Pairs a target alpha with the spec that animates it.
 */
data class Fade(
    val alpha: Float, val animationSpec: mq5<Float>
)
