/*
 * Pairs a decoded coil image with whether it was sampled.
 */
package talnolor

import coil3.Image

data class DecodeResult(
    val image: Image,
    val isSampled: Boolean
)
