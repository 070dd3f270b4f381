/*
 * Kind 0 toggles a SwipeRefreshLayout's spinner and treats a null flag as not refreshing; any
 * other kind passes a ViewState to a StateRenderer.
 */
package talnolor

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class RefreshLambda(val kind: Int, val target: Any?) : (Any?) -> Any? {
  override fun invoke(p1: Any?): Any? { when(kind) {
      0 -> { val refreshing = p1 as Boolean?
    
      (target as SwipeRefreshLayout).setRefreshing(refreshing == true)
      return Unit
    }
      else -> { val state = p1 as ViewState
      (target as StateRenderer).render(state)
      return Unit
    }
  } }
}
