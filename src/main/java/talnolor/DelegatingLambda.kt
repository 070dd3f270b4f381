/*
 * A single function object with two behaviours chosen by kind: 0 sets the refreshing flag of a
 * SwipeRefreshLayout target and returns Unit, and any other kind builds a TrainSearchViewModel
 * from the fragment's lazy value.
 */
package talnolor

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class DelegatingLambda(
    val kind: Int,
    val target: Any,
) : (Any?) -> Any? {
    override fun invoke(it: Any?): Any? {
        when (kind) {
            0 -> {
                (target as SwipeRefreshLayout).setRefreshing(it as Boolean)
                return Unit
            }

            else -> {
                return TrainSearchViewModel(
                    (target as TrainSearchFragment).trainSearchLazy.value
                )
            }
        }
    }
}
