package de.talnolor.utils

/** What is shown next to a time to mark it as realtime. */
sealed class RealtimeElement {
    /** The realtime icon, tinted with [color] (ARGB), or untinted when it is null. */
    data class IconElement(val color: Int?) : RealtimeElement()
}
