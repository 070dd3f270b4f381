package de.talnolor.utils

import talnolor.UiTextPart

/** A text to show, with its styled form and the plain form read out by accessibility services. */
data class UiText(val styledText: StyledText, val descriptionText: UiTextPart)
