package de.talnolor.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

/** A text as shown: resolved against the composition's context. */
class ShownText(private val string: String) : CharSequence by string {
    fun getString() = string

    override fun toString() = string
}

/** This text, resolved for the composition it is shown in. */
@Composable
fun Text.get() = ShownText(get(LocalContext.current))
