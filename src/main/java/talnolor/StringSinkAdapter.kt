/*
 * Writes a string to a target chosen by kind: kind 0 sets it as a View's content description, and
 * any other kind stores it in a MutableState. A target of the wrong type fails the cast.
 */
package talnolor

import android.view.View
import androidx.compose.runtime.MutableState

class StringSinkAdapter(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : Function1Compat<Any?, Any?> {
    override
    fun invoke(
        o: Any?
    ): Any? {
        val kind = this.kind
        val text = o as String?
        return when (kind) {
            0 -> {
                (this.target as View).setContentDescription(text)
                Unit
            }
            else -> {
                (this.target as MutableState<String?>).value = text
                Unit
            }
        }
    }
}
