package talnolor

import android.view.KeyEvent

/** The mode of a screen whose list can be in selection (BackKeyListener: back leaves the selection). */
enum class ConnectionStateValue { Default, Selection }

fun interface SelectionModeState {
    fun currentState(): ConnectionStateValue
}

/** Goes back one screen, handing [result] (or none) to the screen below. */
fun interface Navigator {
    fun goBack(result: Any?)
}

/** The type of a key event as Compose numbers it: 1 key up, 2 key down, 0 unknown. */
object KeyEventHelper {
    fun type(event: KeyEvent): Int = when (event.action) {
        KeyEvent.ACTION_UP -> 1
        KeyEvent.ACTION_DOWN -> 2
        else -> 0
    }
}

object KeyEventTypes {
    fun matches(type: Int, other: Int): Boolean = type == other
}
