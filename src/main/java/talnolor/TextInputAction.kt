/*
 * Passes the stored text to owner.s1 on each invocation, ignoring the context.
 */
package talnolor

class TextInputAction(
    private val owner: nl.adaptivity.xmlutil.a,
    private val text: String
) : Function1<ActionContext, Unit> {
    override fun invoke(it: ActionContext) {
        owner.s1(text)
    }
}
