package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** An HCI colour by its red, green, blue and alpha parts (0..255). */
@Serializable
@SerialName("de.talnolor.hci.model.HCIColor")
class StyleColor(val r: Int = 0, val g: Int = 0, val b: Int = 0, val a: Int = 255)

/** How an HCI line is drawn. */
@Serializable
enum class LineStyleType { SOLID, DOT, DASH }
