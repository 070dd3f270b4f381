/*
 * Holds one URL string as an experimental text annotation value.
 */
package talnolor

import androidx.compose.ui.text.ExperimentalTextApi as ExperimentalApi

@ExperimentalApi
data class UrlAnnotation(
    val url: String
)
