/*
 * Text-change callback that stores the new text in the state before notifying the callback with
 * the fixed "holder" tag.
 */
package talnolor

import androidx.compose.runtime.MutableState

internal class HolderValueCallback(private val callback: (String) -> Unit, private val valueState: MutableState<String>) : (String) -> Unit {
    override fun invoke(text: String) {
        valueState.value = text
        callback("holder")
    }
}
