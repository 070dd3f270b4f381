/*
 * Holds a fixed LayoutDensity and passes it to the host's action callback when invoked.
 */
package talnolor

class InvokeActionLambda(
    private val actionHost: ActionHost,
    private val action: LayoutDensity,
) : Function0<Unit> {
    override fun invoke() {
        actionHost.action.invoke(action)
    }
}
