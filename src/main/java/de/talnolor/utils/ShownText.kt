package de.talnolor.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import talnolor.ResourceProvider
import talnolor.UiTextPart

/** A text as shown: resolved against the composition's context. */
class ShownText(private val string: String) : CharSequence by string {
    fun getString() = string

    override fun toString() = string
}

/** This text, resolved for the composition it is shown in. */
@Composable
fun Text.get() = ShownText(get(LocalContext.current))

/** This text part, resolved for the composition it is shown in. */
@Composable
fun UiTextPart.get() = ShownText(resolve(ResourceProvider(LocalContext.current)))
