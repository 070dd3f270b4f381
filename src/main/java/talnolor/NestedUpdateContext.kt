/*
 * Context element that chains the data store instances being updated, so that a nested update of
 * an instance already being updated higher up the chain is rejected.
 */
package talnolor

class NestedUpdateContext(
    val parent: NestedUpdateContext?,
    private val instance: DataStoreInstance<*>,
) : ComputeContext.Element {
    override val key: ComputeContext.Key<*>
        get() = NestedUpdateKey

    /**
     * Only this element is folded; the parent chain is not visited here.
     */
    override fun <R> fold(initial: R, operation: (R, ComputeContext.Element) -> R): R =
        operation(initial, this)

    /**
     * Walks from this context through each parent and throws IllegalStateException if any holds
     * the candidate, comparing by identity.
     */
    fun guardNestedUpdate(candidate: DataStoreInstance<*>) {
        if(instance === candidate)
            error(
                """
                |Calling updateData inside updateData on the same DataStore instance is not supported
                |since updates made in the parent updateData call will not be visible to the nested
                |updateData call. See https://issuetracker.google.com/issues/241760537 for details.
        """.trimMargin(),
            )
        parent?.guardNestedUpdate(candidate)
    }
}
