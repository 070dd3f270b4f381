package talnolor

/**
 * Wraps the reference of a removed list node. toString shows which node it was.
 */
class RemovedRef(val ref: LinkedListNode) {
    override fun toString(): String = "Removed[$ref]"
}
