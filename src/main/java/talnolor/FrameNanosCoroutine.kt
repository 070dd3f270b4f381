/*
 * Suspends roughly one frame, then passes System.nanoTime() to action.
 */
package talnolor

import kotlinx.coroutines.delay

suspend fun FrameNanosCoroutine(
    action: (Long) -> Any
): Any {
    delay(16L) // Frame duration (60 FPS)

    return action(System.nanoTime())
}
