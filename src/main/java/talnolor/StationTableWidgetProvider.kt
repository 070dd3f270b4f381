package talnolor

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The home-screen widget with the departures of a station: a new one keeps the station whose board
 * the app showed last (its request params under the widget's id in "widgetdata"); every update
 * goes through [WidgetUpdater].
 */
class StationTableWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, manager: AppWidgetManager, widgetIds: IntArray) {
        MapStorage.init(context)
        val stored = WidgetStorage.getMap("widgetdata")
        val last = (History.locationHistory.items.firstOrNull()?.data as SmartLocation?)?.location
        for (id in widgetIds) if (stored.get(id.toString()) == null && last != null) {
            stored.put(id.toString(), RequestParams(last).toEncodedString(0))
        }
        // null when called outside a broadcast
        val pending: PendingResult? = goAsync()
        CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
            try {
                WidgetUpdater.updateWidgets(context, widgetIds)
            } finally {
                pending?.finish()
            }
        }
    }

    override fun onDeleted(context: Context, widgetIds: IntArray) {
        MapStorage.init(context)
        widgetIds.forEach { WidgetUpdater.createWidget(it, context)?.deleteCache() }
    }
}
