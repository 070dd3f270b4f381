package de.talnolor.positioning

import android.content.Context
import de.talnolor.utils.SimpleCurrentPositionResolver
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** The device's positions as flows. */
object PositioningFlows {
    /** The device's last known position, if there is one; the flow then ends. */
    fun positions(context: Context): Flow<GeoPositioning> = callbackFlow {
        SimpleCurrentPositionResolver(context).getLastPosition { positioning ->
            if (positioning != null) trySend(positioning)
            close()
        }
        awaitClose()
    }
}
