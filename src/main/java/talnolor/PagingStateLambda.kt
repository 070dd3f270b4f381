/*
 * Rebuilds a PagingState on each call with a numeric anchor, pulling current data and stats from
 * the StateSource. It then passes the state to updatePagingState and stores it in the shared
 * holder ref.
 */
package talnolor

import kotlin.jvm.internal.Ref
import androidx.paging.PagingState

class PagingStateLambda(
    private val holder: Ref.ObjectRef<PagingState<Any, Any>>,
    private val initialKey: Any,
    private val source: StateSource<Any, Any>,
    private val dispatcher: AnimationVector,
    private val pagerConfig: PagerConfig<Any, Any>,
    private val density: Float,
    private val onStateChanged: (PagingState<Any, Any>) -> Unit
) : Function1<Any?, Unit> {
    override fun invoke(p0: Any?) {
        // The argument must be a Number. It is widened to Long and used for both anchor positions
        // below.
        val anchor = (p0 as Number).toLong()
        val agg = source.converter()
        val stats = source.targetValue()
        val callback = PagingCallback(pagerConfig)
        val newState = PagingState(
            initialKey,
            agg,
            dispatcher,
            anchor,
            stats,
            anchor,
            callback
        )
        updatePagingState(newState, anchor, density, source, pagerConfig, onStateChanged)
        holder.element = newState
    }
}
