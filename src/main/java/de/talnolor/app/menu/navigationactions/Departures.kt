package de.talnolor.app.menu.navigationactions

import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import talnolor.Activity2
import talnolor.BackstackEntry
import talnolor.GeoPoint2
import talnolor.LocationKind
import talnolor.RequestParams
import talnolor.ScreenNavigation
import talnolor.StationTableFactory
import talnolor.TabArguments
import talnolor.TabType

/**
 * Stack "departures" (the departures route): asks for a station and shows its board
 * (StationTableOverviewFragment: departures, arrivals, info), which goes into the station history; reached by the ACTION_SHOW_STACK intent.
 */
object Departures : BackstackEntry("departures", R.string.haf_nav_title_departures, R.drawable.haf_ic_navigation_placeholder) {
    override fun populate(activity: Activity2, navigation: ScreenNavigation) {
        val field = EditText(activity)
        AlertDialog.Builder(activity)
            .setTitle(R.string.haf_trainsearch_stop)
            .setView(field)
            .setPositiveButton(R.string.haf_ok) { _, _ -> show(navigation, GeoPoint2(field.text.toString(), LocationKind.STATION)) }
            .show()
    }

    /** Shows the board of [station] as this stack. */
    fun show(navigation: ScreenNavigation, station: GeoPoint2) {
        de.talnolor.data.history.History.locationHistory.add(de.talnolor.data.history.SmartLocation(station))
        val tabs = TabArguments(listOf(TabType.DEPARTURE, TabType.ARRIVAL, TabType.INFO), TabType.DEPARTURE)
        navigation.showScreen(StationTableFactory.create(tabs, RequestParams(startLocation = station), true, false), this, 7)
    }
}
