/*
 * One function class serves two callbacks, chosen by arity. A nonzero arity sets the checked state
 * of the host's checkable. Zero sets the wrapped string as the semantics tag on the given scope.
 */
package talnolor

class LambdaAdapter(
    @JvmField val arity: Int,
    @JvmField val originalLambda: Any
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        if (arity != 0) {
            val enabled: Boolean = p1 as Boolean
            (originalLambda as ToggleHost).checkable().setChecked(enabled)
            return Unit
        }

        val tag: String? = originalLambda as String?
        SemanticsHelper.setTag(p1 as SemanticsScope, tag)
        return Unit
    }
}
