package talnolor

import kotlinx.serialization.Serializable

/** The icon of a [TimeFormatDetails]; nothing reads its contents yet. */
@Serializable
class IconInfo
