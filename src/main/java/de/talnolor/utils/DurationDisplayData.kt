/*
 * Bundles a styled duration, its accessibility text and an optional realtime icon; getAsUIText
 * pairs the first two into a UiText.
 */
package de.talnolor.utils

import talnolor.UiTextPart

data class DurationDisplayData(
    val durationElement: StyledText,
    val accessibilityText: UiTextPart,
    val rightRealTimeElement: RealtimeElement.IconElement?
) {

    fun getAsUIText(): UiText {
        return UiText(
            durationElement, accessibilityText
        )
    }

}
