package talnolor

/**
 * A context holding only itself, with progress always 0. fold applies the operation exactly once.
 */
object EmptyContextElement : ProgressElement {
    override fun <R> fold(initial: R, operation: (R, ComputeContext.Element) -> R): R {
        return operation(initial, this)
    }

    /**
     * Lookup, combining and key removal use the standard single-element behaviour.
     */
    override fun <E : ComputeContext.Element> get(key: ComputeContext.Key<E>): E? {
        return ComputeContext.Element.DefaultImpls.get(this, key)
    }

    override fun plus(context: ComputeContext): ComputeContext {
        return ComputeContext.Element.DefaultImpls.plus(this, context)
    }

    override val progress: Float
        get() = 0.0F

    override fun minusKey(key: ComputeContext.Key<*>): ComputeContext {
        return ComputeContext.Element.DefaultImpls.minusKey(this, key)
    }
}
