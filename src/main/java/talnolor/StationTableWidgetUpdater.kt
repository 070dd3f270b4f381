/*
 * Renders a home-screen widget that shows a station board of departures or arrivals. updateViews
 * stamps the current time into requestParams, asks loadStations for a board, and either fills rows
 * through fillStationRows or shows an error or no-result text. loadStations reuses the cached
 * board only while it is recent and still holds enough upcoming entries; otherwise it refetches
 * through accessCache. accessCache clears and sets lastError, which updateViews reads afterwards,
 * so the two calls must run in that order within one update.
 */
package talnolor

import android.content.Context
import android.graphics.Paint
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import de.talnolor.android.R
import de.talnolor.tracking.Webbug
import de.talnolor.utils.DateTimeFormatter
import de.talnolor.utils.DateTimeUtils
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.RealtimeFormatter
import de.talnolor.utils.WidgetUtils
import kotlin.math.min

class StationTableWidgetUpdater(context: Context, id: Int, params: RequestParams) : WidgetUpdaterBase<RequestParams>(context, id, params) {

    private val widgetKind = 1
    private val layoutId = R.layout.haf_widget_station_table
    /**
     * Built from the widget id; deleteCache and both accessCache modes use this same name.
     */
    private val cacheFileName = StringFormatter.format(id, "widget.stationtable.", ".json")
    /**
     * Integer division of the widget height by the minimum row height, minus one, with a floor of
     * three. For example, 400 px / 50 px = 8, minus 1 = 7 lines; 120 px / 50 px = 2, minus 1 = 1,
     * which is raised to 3.
     */
    private val maxLines = Math.max(3, (WidgetUtils.getAppWidgetHeightInPixel(context, id).div(context.resources.getDimensionPixelSize(R.dimen.haf_widget_stationtable_line_min_height)).minus(1)))
    private var lastError: Throwable? = null

    override fun deleteCache() {
        context.deleteFile(cacheFileName)
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun getWidgetKind(): Int {
        return widgetKind
    }

    override suspend fun updateViews(views: RemoteViews) {
        val now = DateTimeUtils.nowAsSystemDateTime()
        // requestParams is replaced with a copy so that both the fetch and the cache lookup ask
        // for the board as of now.
        requestParams = requestParams.copy(date = now)
        val board: StationTable?
        try {
            board = loadStations(now, views)
            views.setTextViewText(R.id.widget_top_location, requestParams.location?.name)
            if (board != null && board.entries.size > 0) {
                views.removeAllViews(R.id.widget_member_layout)
                fillStationRows(views, board)
                // Only ever lowers the shared refresh rate: it keeps the smaller of the current
                // value and the rate this board needs.
                DEFAULT_REFRESH_RATE_IN_MS = min(DEFAULT_REFRESH_RATE_IN_MS, WidgetUpdater.refreshRateFor(board))
            } else {
                // Uses the formatted error if the last fetch failed and the formatter returns
                // text; otherwise it falls back to the no-result string.
                val text = (if (lastError != null) ErrorMessageFormatter.formatErrorForOutput(context, lastError!!) else null) ?: context.getString(R.string.haf_no_result)
                views.setTextViewText(R.id.widget_default_text, text)
            }

        } catch (t: Throwable) {
            Log.w("WIDGET LOG", "exc.")
            t.printStackTrace()
        }
    }

    private suspend fun loadStations(now: DateTimeValue, views: RemoteViews): StationTable? {
        // cached data stays valid until five minutes after the last online request, rounded down to the minute
        val lastOnline = (context.getSharedPreferences("prefer", Context.MODE_PRIVATE).getLong("lastonline", 0).plus(300000)).div(60000).times(60000)
        var board: StationTable? = null
        // Example: a last online request at 10:03:30 gives 10:08:30, which rounds down to
        // 10:08:00, so the cache is read only before then. If the preference is missing, 0 plus
        // five minutes lies far in the past and the cache is skipped.
        if (System.currentTimeMillis() < lastOnline) {
            board = accessCache(CacheMode.LOAD)
            // An empty cached board is treated the same as no cache.
            if (board != null && board.entries.isEmpty()) {
                board = null
            }
            var firstOfNewList = -1
            if (board != null) {
                firstOfNewList = StationTableUtils.firstUpcomingIndex(board, now)
                // If the first upcoming index is 0 but that entry's scheduled departure is already
                // before now, no entry counts as upcoming.
                if (firstOfNewList == 0 && JourneyTimes.withTime(board.entries[0].date, board.entries[0].info.scheduledDeparture).compareTo(now) < 0) {
                    firstOfNewList = -1
                }
            }
            // The cache is reused only if at least maxLines entries remain from the first upcoming
            // one. For example, 10 entries with the first upcoming at 4 and maxLines 7 give 11 >
            // 10, so the board is refetched.
            if (firstOfNewList != -1 && board != null && firstOfNewList + maxLines <= board.entries.size) {
                return board
            }
        }
        // The old file is removed before fetching with STORE mode. A failed fetch leaves no cache
        // and returns null.
        deleteCache()
        board = accessCache(CacheMode.STORE)
        if (board != null) {
            Webbug.trackEvent("stationboard-request")
        }
        // The update time is set only on this fetch path; rendering from cache leaves the previous
        // timestamp shown.
        showUpdateTime = true
        views.setTextViewText(R.id.widget_top_update, DateTimeFormatter.getTimeString(now.time, context))
        return board
    }

    private suspend fun accessCache(cache: CacheMode): StationTable? {
        // Reset first so that an error from an earlier update is not shown after a later
        // successful fetch.
        lastError = null
        return StationTableRepositories.get(context).fetch(requestParams, cache, cacheFileName).getOrElse { error ->
            lastError = error
            null
        }
    }

    private fun fillStationRows(views: RemoteViews, table: StationTable) {
        var renderedEntries = 0
        var pos = -1
        val stationTableEntries = table.entries
        val linesToRender = min(stationTableEntries.size, maxLines)
        val tableRequestParams = table.requestParams
        val departure = tableRequestParams != null && tableRequestParams.departure
        val formatter = RealtimeFormatter(context)
        // The loop counts rendered rows, not positions. Skipped past entries do not use up a line,
        // so scanning continues until maxLines rows are shown or the list ends.
        while (renderedEntries < linesToRender && pos < stationTableEntries.size - 1) {
            pos += 1
            try {
                val entry = stationTableEntries[pos]
                val info = entry.info
                val dlTime = if (departure) info.realtimeDeparture else info.realtimeArrival
                val schDlTime = if (departure) info.scheduledDeparture else info.scheduledArrival
                val date = entry.date
                val product = entry.product
                // Falls back to the realtime time when no scheduled time is present.
                val scheduledDeparture = JourneyTimes.withTime(date, schDlTime ?: dlTime)
                val rtDlTime = TimeZoneConversions.atZone(scheduledDeparture, TimeZoneValue.systemDefault())
                // Entries whose time, taken in the system zone, is already past are skipped.
                if (rtDlTime.compareTo(DateTimeUtils.now()) < 0) continue
                renderedEntries++
                val entryView = RemoteViews(context.packageName, R.layout.haf_widget_stationtable_entry_view)
                entryView.setImageViewResource(R.id.widget_line_haf_icon, ProductResourceProvider(context, product).getDrawableResourceId())
                entryView.setTextViewText(R.id.widget_name, product.line.name)
                val direction = if (departure) product.destination else product.origin
                entryView.setTextViewText(R.id.widget_arrow, context.getString(if (departure) R.string.haf_arrow_right else R.string.haf_arrow_left))
                entryView.setTextViewText(R.id.widget_direction, " " + direction)
                // A delay is shown only when a realtime time exists. A delay of 3 shows as "+3", 0
                // as "+0" and -2 as "-2".
                val delay = if (dlTime != null) formatter.getDelayMinutes(info, entry.date, departure) else null
                if (delay != null) {
                    entryView.setTextViewText(R.id.widget_delay, if (delay >= 0) "+$delay" else delay.toString())
                    val delayColor = formatter.getDelayColor(if (departure) info.departureDelayInfo else info.arrivalDelayInfo, delay, "stationtable")
                    entryView.setTextColor(R.id.widget_delay, delayColor.argb)
                } else {
                    entryView.setTextViewText(R.id.widget_delay, "")
                }
                entryView.setTextViewText(R.id.widget_update, context.getString(if (departure) R.string.haf_departure_short else R.string.haf_arrival_short) + (schDlTime?.time?.let { DateTimeFormatter.getTimeString(it, context) } ?: ""))
                if (product.status === JourneyStatus.CANCEL) {
                    entryView.setImageViewResource(R.id.widget_rt_icon, R.drawable.haf_ic_rt_cancel)
                    entryView.setViewVisibility(R.id.widget_rt_icon, View.VISIBLE)
                    entryView.setTextColor(R.id.widget_update, context.getColor(R.color.haf_rt_delay))
                    // RemoteViews can only call view methods by name, so the strike-through is
                    // applied by calling setPaintFlags.
                    entryView.setInt(R.id.widget_update, "setPaintFlags", Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)
                } else {
                    // INVISIBLE keeps the icon's space, so the columns stay aligned with cancelled
                    // rows.
                    entryView.setViewVisibility(R.id.widget_rt_icon, View.INVISIBLE)
                }

                views.addView(R.id.widget_member_layout, entryView)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
        // pad the list with empty rows up to the line count
        while (renderedEntries < maxLines) {
            renderedEntries += 1
            val view = RemoteViews(context.packageName, R.layout.haf_widget_stationtable_entry_view)
            // The icon is GONE rather than blank, and every text is cleared, so padding rows keep
            // the list at maxLines rows without showing content.
            view.setViewVisibility(R.id.widget_line_haf_icon, View.GONE)
            view.setTextViewText(R.id.widget_name, "")
            view.setTextViewText(R.id.widget_delay, "")
            view.setTextViewText(R.id.widget_update, "")
            view.setTextViewText(R.id.widget_direction, "")
            views.addView(R.id.widget_member_layout, view)
        }
    }
}
