package talnolor

/** A node that runs [onAction] when it is triggered while enabled. */
interface ActionNode {
    val isEnabled: Boolean
    val onAction: () -> Unit
}
