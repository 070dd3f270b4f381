package de.talnolor.utils

import android.appwidget.AppWidgetManager
import android.content.Context

object WidgetUtils {
    /** The widget's height as the launcher gave it (its largest, in pixels); 0 while unknown. */
    @JvmStatic
    fun getAppWidgetHeightInPixel(context: Context, widgetId: Int): Int {
        val dp = AppWidgetManager.getInstance(context).getAppWidgetOptions(widgetId).getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
