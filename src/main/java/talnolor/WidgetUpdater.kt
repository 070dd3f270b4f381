/*
 * Builds a widget updater for each widget id from its stored request params, runs every update,
 * and records when the next refresh should happen. The next time starts five minutes ahead. Each
 * widget whose update returns true replaces it with its own nextTime, so the last such widget
 * decides. The result is rounded down to a whole minute, moved a minute later if already past, and
 * written to the "prefer" preferences. The current time is also stored when any updated widget was
 * online. The widget session is released however the update ends.
 */
package talnolor

import android.content.Context
import android.util.Log
import java.util.Date
import kotlin.coroutines.cancellation.CancellationException

object WidgetUpdater {

    /** How often a board widget refreshes: every minute while a journey on it has realtime data, else every five. */
    fun refreshRateFor(board: StationTable): Long =
        if (board.entries.any { it.info.realtimeDeparture != null || it.info.realtimeArrival != null }) 60_000L else 5 * 60_000L

    fun createWidget(
        widgetId: Int,
        context: Context,
    ): WidgetUpdaterBase<*>? {
        // Negative ids are rejected before any storage lookup.
        if (widgetId < 0) return null
        val map = WidgetStorage.getMap("widgetdata")
        // The stored value is looked up with the widget id as a string key.
        val requestParams = RequestParamsBase.parse(map.get(widgetId.toString()))
        // The first matching type wins, so TalnolorRequestParams is tested first; any other parse
        // result yields no widget.
        return when (requestParams) {
            is TalnolorRequestParams -> ConnectionWidgetUpdater(
                context,
                widgetId,
                requestParams
            )
            is RequestParams -> StationTableWidget(
                context,
                widgetId,
                requestParams
            )
            else -> null
        }
    }

    /**
     * Liste der WidgetIDs, die aktualisiert werden sollen
     */
    suspend fun updateWidgets(
        context: Context,
        widgetIds: IntArray,
    ) {
        try {
            // 60 * 5_000 is 300,000 ms, five minutes. Dividing and then multiplying by 60,000
            // floors it to a minute, so 12:05:30.5 becomes 12:05:00.
            var nextTime = System.currentTimeMillis() + 60 * 5_000 // in 5 minuten
            nextTime = nextTime / 60_000 * 60_000
            if (nextTime < System.currentTimeMillis()) nextTime += 60_000
            Date(nextTime).toString()
            var hasOnline = false
            val list = widgetIds.map {
                createWidget(it, context)
            }.filterNotNull()
            for (widget in list) {
                // Each update receives the current nextTime, which may already have been set by an
                // earlier widget in the list.
                if (widget.update(nextTime)) {
                    nextTime = widget.nextTime
                    if (widget.online) {
                        hasOnline = true
                    }
                }
            }
            // A widget's time may already be past. For example, 12:07:45 floors to 12:07:00, and
            // if it is now 12:07:10, a minute is added, giving 12:08:00.
            nextTime = nextTime / 60_000 * 60_000
            if (nextTime < System.currentTimeMillis()) nextTime += 60_000
            Date(nextTime).toString()
            val editor = context.getSharedPreferences(
                "prefer",
                Context.MODE_PRIVATE
            )
                .edit()
            editor.putLong("nextsearch", nextTime)
            if (hasOnline) {
                editor.putLong(
                    "lastonline",
                    System.currentTimeMillis()
                )
            }
            // apply writes the preferences asynchronously; nothing is written if anything above
            // threw.
            editor.apply()
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine stops; other exceptions are only logged.
            if (e is CancellationException) throw e
            Log.e(
                "WIDGET LOG",
                "genereller fehler beim widget-update",
                e
            )
        }
        finally {
            WidgetSession.release(context)
        }
    }
}
