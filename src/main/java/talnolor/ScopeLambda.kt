/*
 * Defines two function values, ACTION and FILTER, for property receivers and owner scopes.
 */
package talnolor

import androidx.compose.ui.node.OwnerScope

val ACTION = fun(receiver: PropertyReceiver) {
    PropertySetters.setKind(receiver, 0)
}

/**
 * The cast is unchecked, so any argument that is not an OwnerScope throws ClassCastException.
 */
val FILTER = fun(scope: Any?) = !(scope as OwnerScope).isValidOwnerScope
