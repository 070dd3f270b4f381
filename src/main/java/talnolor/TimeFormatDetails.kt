/*
 * Describes how a time value is styled, serialized under short keys. It carries paired base and DM
 * colors for foreground, background and border, plus a z order, mode, icon, strikeout and optional
 * texts.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.model.TimeFormatDetails")
data class TimeFormatDetails(
    @SerialName("fg") val foregroundColor: ColorValue?,
    @SerialName("fgDM") val foregroundDMColor: ColorValue?,
    @SerialName("bg") val backgroundColor: ColorValue?,
    @SerialName("bgDM") val backgroundDMColor: ColorValue?,
    @SerialName("brd") val borderColor: ColorValue?,
    @SerialName("brdDM") val borderDMColor: ColorValue?,
    @SerialName("z") val zIndex: Int = 0,
    val mode: TimeDisplayMode,
    @SerialName("icoX") val icon: IconInfo?,
    @SerialName("strikeout") val strikeout: Boolean,
    @SerialName("txt") val additionalText: String?,
    @SerialName("txtA") val accessibilityText: String?,
)
