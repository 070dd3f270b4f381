package talnolor

import kotlinx.serialization.Serializable

/** A colour of the journey data, as ARGB. */
@Serializable
data class ColorValue(val argb: Int)
