/*
 * Wraps a key event so that equality, hash and text form follow the wrapped event. Two wrappers
 * are equal exactly when their events are equal.
 */
package talnolor

import android.view.KeyEvent

class KeyEventWrapper(@JvmField val event: KeyEvent) {

    override fun equals(other: Any?): Boolean {
        return (other is KeyEventWrapper) && (this.event == other.event)
    }


    override fun hashCode(): Int {
        return event.hashCode()
    }


    override fun toString(): String {
        return "KeyEvent(nativeKeyEvent=" + this.event + ')'
    }
}
