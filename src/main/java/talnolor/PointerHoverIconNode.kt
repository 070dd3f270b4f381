package talnolor

import kotlin.jvm.internal.Ref

internal class PointerHoverIconNode(
    var icon: HoverIcon,
    var isOverridden: Boolean
) : androidx.compose.ui.Modifier.Node(), TraversalNode, PointerInputNode, ViewLifecycleAware {

    private val nodeName = "androidx.compose.ui.input.pointer.PointerHoverIcon"

    /**
     * Set on a hover-enter event and cleared by onExit. onEnter also reads it on descendants.
     */
    private var hoverPending = false

    override fun E1() {
        onExit()
    }

    override fun getCoreNodeName(): Any {
        return nodeName
    }

    /**
     * Looks up the ancestors for a node whose icon should be shown and uses that icon.
     *
     * If there are no ancestors, the original [icon] is used.
     *
     * The result is passed to the pointer icon service.
     */
    fun updateIcon() {
        val ref = Ref.ObjectRef<PointerHoverIconNode>()
        NodeTraversal.traverseAncestors(
            this, ValidSelectionCapture(ref)
        )
        // If ref.element is null, no ancestor was found.
        val iconToShow = ref.element?.icon ?: icon

        // With no service present, no icon is set.
        val pointerIconService = LocalValues.current(this, CompositionLocalKeys.pointerIconService) as HoverIconService?
        pointerIconService?.setIcon(iconToShow)
    }

    /**
     * Starts the icon override. Unless [isOverridden] is set, the [updateIcon] call is skipped
     * when a descendant is already hovered.
     */
    fun onEnter() {
        var needsUpdate = true
        if (!isOverridden) {
            NodeTraversal.traverseDescendants(this) {
                if (it.hoverPending) {
                    // a hovered descendant takes precedence
                    needsUpdate = false
                    TraversalAction.CancelTraversal
                } else {
                    TraversalAction.ContinueTraversal
                }
            }
        }

        if (needsUpdate) {
            updateIcon()
        }
    }

    /**
     * After exiting, we reset the icon override, and start searching up the ancestor hierarchy
     * for the next override.
     */
    fun onExit() {
        // Makes onExit run at most once per hover, even when the exit event, cancellation and E1
        // all call it.
        if (hoverPending) {
            hoverPending = false

            if (p) {
                val ref = Ref.ObjectRef<PointerHoverIconNode>()
                NodeTraversal.traverseAncestors(
                    this, HoveredAncestorCapture(ref)
                )
                // If ref.element is null, we don't have any ancestors that need to set the icon.
                ref.element?.updateIcon() ?: run {
                    val pointerIconService = LocalValues.current(this, CompositionLocalKeys.pointerIconService) as HoverIconService?
                    pointerIconService?.setIcon(null)
                }
            }
        }
    }

    override fun onPointerEvent(pointerEvent: PointerEventData, pass: PointerPass, bounds: Long) {
        // Events in the other passes are ignored.
        if (pass == PointerPass.Main) {
            if (PointerEventTypes.matches(pointerEvent.type, 4)) {
                // Set even when onEnter skips the update, so a later onExit still resets the icon.
                hoverPending = true
                onEnter()
            } else if (PointerEventTypes.matches(pointerEvent.type, 5)) {
                onExit()
            }
        }
    }

    override fun onCancelPointerInput() {
        // A cancelled pointer stream resets the icon like an exit, so the override does not stay
        // set.
        onExit()
    }
}
