/*
 * Returns true only when the state stayed unchanged and both states are PostExit.
 */
package talnolor

import androidx.compose.animation.EnterExitState

val PostExitComparator: (EnterExitState, EnterExitState) -> Boolean =
    { previous, current -> previous == current && current == EnterExitState.PostExit }
