/*
 * Receives a fragment result and, when its bundle carries request parameters, passes them to the
 * host screen's profile repository; the key is ignored.
 */
package talnolor

import android.os.Bundle
import de.talnolor.utils.getRequestParams

class FragmentResultHandler(val host: ConnectionOptionsScreen) : (String, Bundle) -> Unit {
    override fun invoke(key: String, result: Bundle) {
        val params = result.getRequestParams("de.talnolor.fragmentresults.RQ_PARAMS") as TalnolorRequestParams?
        if (params != null) {
            host.getProfileRepository().setRequestParams(params)
        }
    }
}
