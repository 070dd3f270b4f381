/*
 * Drives a Compose Transition one frame at a time for as long as the given scope stays active. On
 * the first unfinished frame it records the frame time as the start time and marks the transition
 * running. Each later frame turns elapsed nanoseconds into play time, divides it by a scale taken
 * from the scope's context, and passes it to updateFrame.
 */
package talnolor

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import androidx.compose.animation.core.Transition

internal class AnimateToContinuation(
    private val transition: Transition<Any?>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val playTimeScale: Float = FloatUtils.toFloat(scope.coroutineContext)
        // Waits for one frame per iteration until the scope is no longer active
        while (scope.isActive) {
            coroutineContext.monotonicFrameClock.withFrameNanos { frameTimeNanos ->
                val startTime = transition.startTime
                if (!transition.isFinished) {
                    // Long.MIN_VALUE marks a transition that has not started yet, so only the
                    // first frame sets the start time.
                    if (startTime.get() == Long.MIN_VALUE) {
                        startTime.set(frameTimeNanos)
                        transition.isRunning.state.value = true
                    }
                    var playTime = frameTimeNanos - startTime.get()
                    // For example, a start of 1_000_000 ns, a frame at 17_000_000 ns and a scale
                    // of 2 give 16_000_000 / 2 = 8_000_000. A scale of 0 leaves the raw elapsed
                    // time as it is.
                    if (playTimeScale != 0f) {
                        playTime = DistanceFormatter.roundToLong(
                            playTime.toDouble() / playTimeScale
                        )
                    }
                    if (transition.seekTarget == null) {
                        // Only set playtime when not seeking
                        transition.playTime.set(playTime)
                    }
                    // This still runs while seeking. The second argument is true only when the
                    // scale is zero.
                    transition.updateFrame(playTime, playTimeScale == 0f)
                }
            }
        }
    }
}
