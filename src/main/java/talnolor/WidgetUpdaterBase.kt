package talnolor

import android.appwidget.AppWidgetManager
import android.content.Context
import android.widget.RemoteViews
import kotlin.math.min

/** The stored request params of the widgets (key "widgetdata", by widget id) are kept in a [MapStorage] map. */
typealias WidgetStorage = MapStorage

/** Stored request params are read back by [RequestParams.parse]. */
typealias RequestParamsBase = RequestParams

/** The departure-board widget. */
typealias StationTableWidget = StationTableWidgetUpdater

/**
 * One home-screen widget of the app, drawn from its request params: [update] draws it anew and
 * sets when it wants its next update ([nextTime]) and whether it fetched from the server ([online]).
 */
abstract class WidgetUpdaterBase<T : RequestParams?>(protected val context: Context, val id: Int, var requestParams: T) {
    var nextTime = 0L
        private set
    var online = false
        private set

    /** Set by an update that fetched from the server; the widget then shows the time of it. */
    protected var showUpdateTime = false

    /** The widget's refresh interval; a board that needs faster refreshes lowers it. */
    protected var DEFAULT_REFRESH_RATE_IN_MS = 5 * 60_000L

    abstract fun deleteCache()

    abstract fun getLayoutId(): Int

    abstract fun getWidgetKind(): Int

    abstract suspend fun updateViews(views: RemoteViews)

    /** Draws the widget; its next update is at [nextTime] or, sooner, after its refresh interval. */
    suspend fun update(nextTime: Long): Boolean {
        showUpdateTime = false
        val views = RemoteViews(context.packageName, getLayoutId())
        updateViews(views)
        AppWidgetManager.getInstance(context).updateAppWidget(id, views)
        online = showUpdateTime
        this.nextTime = min(nextTime, System.currentTimeMillis() + DEFAULT_REFRESH_RATE_IN_MS)
        return true
    }
}
