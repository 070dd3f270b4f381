/*
 * Loads a pending browser-switch request saved as JSON in private shared preferences, giving null
 * when none is stored or it fails to parse, and separately feeds a map to a callback in batches of
 * up to 999 entries. When values are not copied, each batch is merged back into the map after the
 * callback runs, so values the callback puts into the batch reach the map.
 */
package talnolor

import android.content.Context
import org.json.JSONException

object BrowserSwitchStore {
    /** Fetches the [BrowserSwitchRequest] from persistent storage.  */
    @JvmStatic
    fun loadPendingRequest(
        context: Context
    ): BrowserSwitchRequest? {
        val sharedPreferences =
            context.applicationContext
                .getSharedPreferences(
                    "com.braintreepayment.browserswitch.persistentstore", Context.MODE_PRIVATE
                )
        val requestJSON = sharedPreferences.getString("browserSwitch.request", null)
        if (requestJSON != null) {
            try {
                return BrowserSwitchRequest.fromJson(requestJSON)
            } catch (e: JSONException) {
                e.message
                e.stackTrace.contentToString()
            }
        }
        return null
    }

    // Hands the keys of map to fetchBlock in chunks of at most 999 entries.
    @JvmStatic
    fun fetchInChunks(map: ArrayMap<Any?, Any?>, copyValues: Boolean, fetchBlock: Function1<ArrayMap<Any?, Any?>, Unit>) {
        val chunk = ArrayMap<Any?, Any?>(999)
        val size = map.c
        var i = 0
        var count = 0
        while (i < size) {
            if (copyValues) {
                chunk.put(
                    map.g(i),
                    map.k(i)
                )
            } else {
                chunk.put(map.g(i), null)
            }
            i++
            count++
            if (count == 999) {
                fetchBlock(chunk)
                if (!copyValues) {
                    map.putAll(chunk)
                }
                chunk.clear()
                count = 0
            }
        }
        // Flushes the last partial batch; for 2,000 loop passes the callback sees 999, 999, then 2
        // entries, and it never runs when the loop adds nothing.
        if (count > 0) {
            fetchBlock(chunk)
            if (!copyValues) {
                map.putAll(chunk)
            }
        }
    }
}
