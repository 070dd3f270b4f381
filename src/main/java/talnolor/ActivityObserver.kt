/*
 * Pairs an Activity2 with a replaceable map of untyped state, which starts empty.
 */
package talnolor

class ActivityObserver(val activity: Activity2) {
    var state: Map<Any, Any> = emptyMap()
}
