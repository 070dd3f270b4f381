/*
 * Reports that no station was found by invoking the handler's callback with null.
 */
package talnolor

class ClearStationCoroutine(val handler: StationSearchHandler) {

    fun run() {
        handler.callback.invoke(null)
    }
}
