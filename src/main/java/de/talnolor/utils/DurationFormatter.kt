/*
 * Builds display data for durations counted in seconds. toDurationText splits the seconds into
 * hour and minute parts, and the extension functions wrap that text for journey legs, change times
 * and connections. Connections prefer the realtime duration, take styles from the time format
 * details, and add a realtime accessibility hint and a colored icon. Legs get unstyled text and no
 * icon. Each function returns null when its source has no duration.
 */
package de.talnolor.utils

import de.talnolor.common.R
import talnolor.Connection2
import talnolor.JourneyLeg
import talnolor.ResourceProvider
import talnolor.UiTextPart
import talnolor.UiTextPart.Composite
import talnolor.UiTextPart.Empty
import talnolor.UiTextPart.Literal
import talnolor.UiTextPart.Resource

/**
 * Example: 3900 seconds gives hours 1 and min 5, so both resources are shown with a space between
 * them. 3600 gives the hour part alone. Less than 60 gives two Empty parts and an Empty delimiter.
 * Leftover seconds are dropped.
 */
fun toDurationText(duration: Int): UiTextPart.Composite {
    val hours = duration / 3600
    val min = (duration % 3600) / 60
    val hourTextPart = if (hours != 0) {
        Resource(R.string.duration_hour, hours)
    } else {
        Empty
    }
    val minTextPart = if (min != 0) {
        Resource(R.string.duration_min, min)
    } else {
        Empty
    }
    // The no-break space is added only when both parts exist, so a single part has no stray
    // separator and the pair does not split across lines.
    val delimiter = if (hourTextPart is Empty || minTextPart is Empty) {
        Empty
    } else Literal("\u00A0")
    return Composite(hourTextPart, delimiter, minTextPart)
}

/**
 * This has the same shape as the leg duration below but reads the change duration, and it never
 * adds styles or an icon.
 */
fun JourneyLeg.formatChangeDuration(): DurationDisplayData? {
    val duration = changeDuration()
    return if (duration != null) {
        DurationDisplayData(
            StyledText(
                toDurationText(duration), listOf()
            ), toDurationText(duration), null
        )
    } else {
        null
    }
}

fun Connection2.formatDuration(resourceProvider: ResourceProvider): DurationDisplayData? {
    // The realtime duration wins over the planned one; if neither exists there is nothing to show.
    val duration = getRealtimeDuration() ?: getDuration() ?: return null
    // isRealTime records whether the value shown came from the realtime duration, and it picks
    // both the hint and the icon below.
    val isRealTime = getRealtimeDuration() != null

    val timeFormatDetails = getTimeFormatDetails()

    // The icon color comes from the time format details for the current dark-mode setting, and it
    // is null when there are no details.
    return DurationDisplayData(
        StyledText(
            toDurationText(duration),
            toTextStyles(timeFormatDetails, resourceProvider)
        ),
        if (isRealTime) UiTextPart.Resource(R.string.duration_realtime_hint, toDurationText(duration)) else toDurationText(duration),
        if (isRealTime) RealtimeElement.IconElement(
            timeFormatDetails
                ?.color(resourceProvider.settings.getUseDarkMode())
        ) else null
    )
}

fun JourneyLeg.formatDuration(): DurationDisplayData? {
    val duration = duration()
    return if (duration != null) {
        DurationDisplayData(
            StyledText(
                toDurationText(duration), listOf()
            ), toDurationText(duration), null
        )
    } else {
        null
    }
}
