/*
 * Delivers a resolved station to the search handler's callback.
 */
package talnolor

class StationCallbackCoroutine(val handler: StationSearchHandler, val station: StationLocation) {
    fun run() {
        handler.callback.invoke(station)
    }
}
