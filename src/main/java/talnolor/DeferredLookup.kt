/*
 * Returns, by kind, either a travel-info text view found in the target view or the target's
 * request-params argument.
 */
package talnolor

import de.talnolor.ui.view.ConnectionTravelInfoView
import de.talnolor.ui.view.TextViewWithIcons

class DeferredLookup(
    private val kind: Int,
    private val target: Any?
) : Function0<Any?> {
    override fun invoke(): Any? {
        // Every non-zero kind reads the argument; a new Lazy is built on each call, so nothing is
        // cached between calls.
        when (kind) {
            0 -> {
                return (target as ConnectionTravelInfoView)
                    .findViewById<TextViewWithIcons>(de.talnolor.common.R.id.text_connection_travel_infos_non_illustrated)
            }
            else -> {
                // reads the initial request params argument lazily, falling back to the default
                val value = lazy(ArgumentLookup(target as ArgumentsOwner, 1)).value as RequestParams?
                return value ?: RequestParamsDefaults.fallback
            }
        }
    }
}
