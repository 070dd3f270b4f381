package talnolor

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/** The tabs a station-board screen can show. */
enum class TabType { DEPARTURE, ARRIVAL, INFO }

/** The tabs of a station-board screen in their order (none: the selected one alone), and the one selected first. */
class TabArguments(tabs: List<TabType>?, val selectedTab: TabType) : Parcelable {

    val tabs = tabs ?: listOf(selectedTab)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(tabs.map { it.name })
        dest.writeString(selectedTab.name)
    }

    companion object CREATOR : Parcelable.Creator<TabArguments> {
        override fun createFromParcel(source: Parcel) =
            TabArguments(source.createStringArrayList()!!.map(TabType::valueOf), TabType.valueOf(source.readString()!!))

        override fun newArray(size: Int) = arrayOfNulls<TabArguments>(size)
    }
}

/** Builds the station-board screen for a request. */
object StationTableFactory {
    const val ARG_REQUEST_PARAMS = "ARG_REQUEST_PARAMS"
    const val ARG_EMBEDDED = "ARG_EMBEDDED"

    /** [showOptions] tracks the screen as the full board (TrmName.STATIONTABLE) rather than its info. */
    fun create(tabs: TabArguments, requestParams: RequestParams, showOptions: Boolean, embedded: Boolean) =
        StationTableOverviewFragment().apply {
            arguments = Bundle().apply {
                putParcelable("ARG_TABS", tabs)
                putString("ARGS_TRM_NAME", (if (showOptions) TrmName.STATIONTABLE else TrmName.STATIONINFO).name)
                putString(ARG_REQUEST_PARAMS, requestParams.toEncodedString(0))
                putBoolean(ARG_EMBEDDED, embedded)
            }
        }

    /** The board of [station] with [tabs], at [date] (null: now). */
    fun createScreen(tabs: TabArguments, station: GeoPoint2, date: DateTimeValue?) =
        create(tabs, RequestParams(startLocation = station, date = date), false, false)
}

/** The arguments of a board's result tab. */
object ResultFragmentFactory {
    const val ARG_DEPARTURE = "ARG_DEPARTURE"

    fun createArguments(departure: Boolean, grouped: Boolean, countdown: Boolean, requestParams: RequestParams, embedded: Boolean) = Bundle().apply {
        putBoolean(ARG_DEPARTURE, departure)
        putBoolean("ARG_GROUPED", grouped)
        putBoolean("ARG_COUNTDOWN", countdown)
        putString(StationTableFactory.ARG_REQUEST_PARAMS, requestParams.toEncodedString(0))
        putBoolean(StationTableFactory.ARG_EMBEDDED, embedded)
    }
}
