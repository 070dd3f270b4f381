package talnolor

class ActionInvoker(
    val owner: ActionNode
) : (Constraints3) -> Unit {

    /**
     * position is ignored; a disabled owner drops the action silently.
     */
    override fun invoke(position: Constraints3) {
        if (owner.isEnabled) {
            owner.onAction.invoke()
        }
    }
}
