package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import de.talnolor.android.R
import de.talnolor.utils.DateTimeUtils
import de.talnolor.utils.RealtimeFormatter

/**
 * A result tab of a station board: the departures or arrivals of the board's view model, one row
 * each (or, grouped, one row per line and direction), times as clock times or, with countdown,
 * minutes from now, a late journey's with its delay ("+5"), a cancelled one's as "Departure 09:54
 * cancelled"; scrolling to the end loads the next page; a tap on a row opens the journey's details.
 */
class StationTableResultFragment : Fragment() {

    private val departure get() = requireArguments().getBoolean(ResultFragmentFactory.ARG_DEPARTURE)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val viewModel = ViewModelProvider(requireParentFragment())[StationTableViewModel::class.java]
        val list = ListView(requireContext()).apply { id = R.id.list_stationtable_results }
        val adapter = ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1)
        list.adapter = adapter
        val board = viewModel.boards[departure]!!
        var shown = emptyList<HciBoardJourney>()
        val update = {
            val grouped = viewModel.groupedDepartures.value == true
            val journeys = board.value?.journeys.orEmpty()
            shown = if (grouped) journeys.groupBy { it.name to it.dirTxt }.values.map { it.first() } else journeys
            adapter.clear()
            adapter.addAll(rows(journeys, grouped, viewModel.countdownEnabled.value == true))
        }
        // a tapped journey opens its details, travelled from (departures) or to (arrivals) this station
        list.setOnItemClickListener { _, _, position, _ ->
            val station = viewModel.location?.name
            val details = if (departure) JourneyDetailsFragment.create(shown[position].name, from = station) else JourneyDetailsFragment.create(shown[position].name, to = station)
            screenNavigation.pushScreen(details, 7)
        }
        board.observe(viewLifecycleOwner) { update() }
        viewModel.groupedDepartures.observe(viewLifecycleOwner) { update() }
        viewModel.countdownEnabled.observe(viewLifecycleOwner) { update() }
        list.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {}

            override fun onScroll(view: AbsListView, first: Int, visible: Int, total: Int) {
                if (total > 0 && first + visible >= total && board.value?.more == true) viewModel.load(departure, true)
            }
        })
        return list
    }

    private fun rows(journeys: List<HciBoardJourney>, grouped: Boolean, countdown: Boolean): List<String> {
        val now = DateTimeUtils.nowAsSystemDateTime().time.let { it.hour * 60 + it.minute }
        fun time(hhmmss: String) = if (countdown) {
            getString(R.string.haf_stationtable_countdown, ((hhmmss.substring(0, 2).toInt() * 60 + hhmmss.substring(2, 4).toInt()) - now).mod(24 * 60))
        } else {
            "${hhmmss.substring(0, 2)}:${hhmmss.substring(2, 4)}"
        }
        fun clock(hhmmss: String) = TimeValue(hhmmss.substring(0, 2).toInt(), hhmmss.substring(2, 4).toInt())
        // a journey's time with its realtime, as the journey details tell it
        fun shown(journey: HciBoardJourney): String {
            val stop = StopTime(clock(journey.time), journey.rtTime?.let(::clock), journey.cncl, departure)
            if (journey.cncl) return stop.text.get(requireContext())
            return time(journey.time) + stop.delayMinutes?.let { " " + RealtimeFormatter(requireContext()).getDelayAsText(it, false).get(requireContext()) }.orEmpty()
        }
        val row = if (departure) R.string.haf_stationtable_row_dep else R.string.haf_stationtable_row_arr
        return if (grouped) {
            journeys.groupBy { it.name to it.dirTxt }.map { (line, all) -> getString(row, all.joinToString(", ") { shown(it) }, line.first, line.second) }
        } else {
            journeys.map { getString(row, shown(it), it.name, it.dirTxt) }
        }
    }
}
