package talnolor

import android.content.Context

/**
 * Holds helpers created from a context.
 */
class ContextHolder3(val context: Context) {

    // Both helpers are created when this holder is constructed.
    val storage: FileStorage = FileStorage(context)

    val clientTracker: ClientTracker = ClientTracker(context)
}
