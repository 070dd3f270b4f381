package talnolor

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

/** Holds a Compose state whose value can be replaced; ComposeUtils.createEmptyState starts it at null. */
class StateHolder(value: Any?) {
    val state: MutableState<Any?> = mutableStateOf(value)
}

/** The value that an action sets into a StateHolder and hands to its callback (ActionCallbackLambda). */
interface Value
