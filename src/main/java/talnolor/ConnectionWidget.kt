package talnolor

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.widget.RemoteViews
import androidx.core.content.edit
import de.talnolor.android.R
import de.talnolor.utils.ErrorMessageFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The route of a connection widget: the connection request it was placed with (the app's current
 * one), kept encoded (TalnolorRequestParams text) under the widget's id.
 */
class ConnectionWidgetConfig(val params: TalnolorRequestParams) {

    companion object {
        private fun prefs(context: Context) = context.getSharedPreferences("widget.connection", Context.MODE_PRIVATE)

        /** The widget's route; a new widget takes the app's connection request when it has start and target. */
        fun load(context: Context, widgetId: Int): ConnectionWidgetConfig? {
            prefs(context).getString(widgetId.toString(), null)?.let { stored ->
                return TalnolorRequestParams.RequestParamsParser.fromString(stored)?.let(::ConnectionWidgetConfig)
            }
            val current = ConnectionRequestHolder.params.current as TalnolorRequestParams
            if (current.startLocation == null || current.targetLocation == null) return null
            prefs(context).edit { putString(widgetId.toString(), current.toEncodedString(0)) }
            return ConnectionWidgetConfig(current)
        }

        fun delete(context: Context, widgetId: Int) = prefs(context).edit { remove(widgetId.toString()) }
    }
}

/** Fills one connection widget: its route and the next connections on it (HCI TRIP_SEARCH from now on). */
class ConnectionWidgetUpdater(context: Context, widgetId: Int, params: TalnolorRequestParams? = null) :
    WidgetUpdaterBase<TalnolorRequestParams?>(context, widgetId, params) {

    override fun getLayoutId() = R.layout.haf_widget_connection

    override fun getWidgetKind() = 0

    override fun deleteCache() {}

    suspend fun update(manager: AppWidgetManager) {
        val views = RemoteViews(context.packageName, getLayoutId())
        updateViews(views)
        manager.updateAppWidget(id, views)
    }

    override suspend fun updateViews(views: RemoteViews) {
        val config = requestParams?.let(::ConnectionWidgetConfig) ?: ConnectionWidgetConfig.load(context, id)
        if (config == null) {
            views.setTextViewText(R.id.widget_route, context.getString(R.string.haf_widget_no_route))
            views.setTextViewText(R.id.widget_connections, "")
        } else {
            views.setTextViewText(R.id.widget_route, "${config.params.startLocation?.name} → ${config.params.targetLocation?.name}")
            val text = runCatching { searchConnections(config) }.fold(
                { connections -> connections.joinToString("\n") { line(it) }.ifEmpty { context.getString(R.string.haf_no_connections) } },
                { ErrorMessageFormatter.formatErrorForOutput(context, it).toString() },
            )
            views.setTextViewText(R.id.widget_connections, text)
        }
    }

    /** The next (at most three) connections of the widget's route, leaving from now on. */
    suspend fun searchConnections(config: ConnectionWidgetConfig?): List<Connection> {
        val params = config?.params?.copyWith(date = null) ?: return emptyList()
        return HciTripService(HciConfigurationProvider.getConfiguration(context)).searchConnections(ConnectionRequest(params)).take(3)
    }

    private fun line(connection: Connection): String {
        val first = connection.secL.first()
        val last = connection.secL.last()
        fun time(hhmmss: String) = hhmmss.takeLast(6).let { it.substring(0, 2) + ":" + it.substring(2, 4) }
        return "${time(first.depTime)} → ${time(last.arrTime)}  " + connection.secL.joinToString(", ") { it.jny }
    }
}

/** The home-screen widget with the next connections of a route. */
class ConnectionWidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, manager: AppWidgetManager, widgetIds: IntArray) {
        // null when called outside a broadcast
        val pending: PendingResult? = goAsync()
        CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
            try {
                widgetIds.forEach { ConnectionWidgetUpdater(context, it).update(manager) }
            } finally {
                pending?.finish()
            }
        }
    }

    override fun onDeleted(context: Context, widgetIds: IntArray) {
        widgetIds.forEach { ConnectionWidgetConfig.delete(context, it) }
    }
}
