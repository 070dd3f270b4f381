package talnolor

import kotlinx.serialization.Serializable

/** How a (realtime) time is shown: as an icon, as a delay, or as the absolute time. */
@Serializable
enum class TimeDisplayMode { Icon, Delta, Absolute }
