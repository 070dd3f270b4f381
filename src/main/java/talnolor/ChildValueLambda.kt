package talnolor

class ChildValueLambda(private val child: ValueHolder) : () -> Any? {
    /**
     * Reads child.value on every call, not at construction.
     */
    override fun invoke(): Any? = child.value
}
