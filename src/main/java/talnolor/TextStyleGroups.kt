/*
 * Holds one default TextStyle per group, differing only in font size and, for headline and action,
 * in bold weight; callers can pass their own style instead.
 */
package talnolor

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** The text-style groups of TextStyleBaseType, each with its regular style. */
data class DisplayTextStyle(val regular: TextStyle = TextStyle(fontSize = 32.sp))

data class HeadlineTextStyle(val regular: TextStyle = TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Bold))

data class BodyTextStyle(val regular: TextStyle = TextStyle(fontSize = 16.sp))

/**
 * At 14 sp, this is the smallest of the five defaults.
 */
data class ActionTextStyle(val regular: TextStyle = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Bold))

data class PageTextStyle(val regular: TextStyle = TextStyle(fontSize = 20.sp))
