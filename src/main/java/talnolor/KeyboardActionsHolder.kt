/*
 * Holds keyboard actions, which must be assigned before first read, plus an optional controller.
 */
package talnolor

class KeyboardActionsHolder(
    val dependencies: ConnectionCallback,
) : KeyboardActionsProvider {

    lateinit var keyboardActions: KeyboardActions

    var keyboardController: FlagChecker? = null
}
