package talnolor

import android.content.Context

/**
 * Holds helpers created from a context.
 */
class ContextHolder3(val context: Context) {

    val storage: TariffProductAdapter = TariffProductAdapter().apply {
        // Both helpers are created when this holder is constructed.
        tariffData = context
    }

    val clientTracker: ClientTracker = ClientTracker(context)
}
