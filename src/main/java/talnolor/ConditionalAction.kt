/*
 * Wraps an action so invoking it runs it only when enabled.
 */
package talnolor

class ConditionalAction(
    private val action: () -> Unit,
    private val enabled: Boolean
) : () -> Unit {
    override fun invoke() {
        if (enabled) {
            action()
        }
    }
}
