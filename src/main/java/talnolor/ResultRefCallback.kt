/*
 * Casts its argument to Callback and sets on it the error held in the shared Ref at call time.
 */
package talnolor

import kotlin.jvm.internal.Ref

internal class ResultRefCallback(private val ref: Ref.ObjectRef<Error>) : Function1<Any?, Unit> {

    override fun invoke(p1: Any?) {
        (p1 as Callback).setError(ref.element)
    }
}
