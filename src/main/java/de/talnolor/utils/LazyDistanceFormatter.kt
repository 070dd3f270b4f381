package de.talnolor.utils

import de.talnolor.common.R
import talnolor.UiTextPart

/** How distances are shown; the app shows metric distances only. */
class FormatterConfiguration

/**
 * Builds distance texts as [UiTextPart]s, resolved only when shown. Distance is in metres: under
 * 1000 it is shown in whole metres, from 1000 in kilometres with one decimal.
 */
class LazyDistanceFormatter(private val configuration: FormatterConfiguration) {
    fun formatDistanceText(distance: Int): UiTextPart =
        if (distance < 1000) UiTextPart.Resource(R.string.distance_m, distance)
        else UiTextPart.Resource(R.string.distance_km, distance / 1000.0)
}
