/*
 * Keeps the local state of FullHistoryUpdater.trackQuickAccessLocations while that suspend
 * function is paused: the list, iterators, counters and flag it uses, plus the resume point in
 * label.
 */
package talnolor

import kotlin.jvm.internal.Ref

class TrackQuickAccessLocationsContinuation(private val outer: FullHistoryUpdater, completion: Continuation2?): Continuation2(
    completion
) {
    var updater: FullHistoryUpdater? = null

    var locations: List<*>? = null

    var index: Ref.IntRef? = null

    var end: Ref.IntRef? = null

    var found: Ref.BooleanRef? = null

    var iterator: ShortcutRepository? = null

    var locationIterator: Iterator<*>? = null

    var result: Any? = null

    var label = 0

    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // The sign bit tells the suspend function that this continuation is being resumed
        this.label = label or Int.MIN_VALUE
        // Re-enters the outer function with null arguments and this object, which carries the
        // state saved in the fields above.
        return outer.trackQuickAccessLocations(null, null, this)
    }
}
