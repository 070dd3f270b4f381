/*
 * Casts its argument to RequestController and cancels it; an argument of any other type throws
 * ClassCastException.
 */
package talnolor

class ClearRequestIdsAction : Function1<Any, Unit> {
    override fun invoke(p1: Any) {
        val controller = p1 as RequestController
        controller.cancel()
    }
}
