package de.talnolor.android

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import talnolor.GeoPoint2
import talnolor.HciConfigurationProvider
import talnolor.HciLocationRepository
import talnolor.LocationKind
import talnolor.LocationMatchRequest

/**
 * The app's stop finder for other screens (ACTION_GET_STOP, as the ticket shop's
 * StationFinderActivity asks it): the user types a stop's name and picks one of the stations that
 * the HCI location search (LOC_MATCH) finds; its name and position (micro-degrees, station.geo.x/y)
 * come back. The extras "showtitle" and "showhint" replace the title and the field's hint.
 */
class StationFinder : ComponentActivity() {

    private val repository by lazy { HciLocationRepository(HciConfigurationProvider.getConfiguration(this)) }
    private lateinit var adapter: ArrayAdapter<String>
    private var stations: List<GeoPoint2> = emptyList()
    private var search: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("showtitle") ?: getString(R.string.station_finder_title)
        val input = EditText(this).apply {
            id = R.id.station_finder_input
            hint = intent.getStringExtra("showhint") ?: getString(R.string.station_finder_hint)
        }
        adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1)
        val list = ListView(this).apply {
            id = R.id.station_finder_list
            adapter = this@StationFinder.adapter
            setOnItemClickListener { _, _, position, _ -> choose(stations[position]) }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(input)
            addView(list)
        })
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) = find(s.toString().trim())
        })
    }

    /** Lists the stations whose name holds [text]; a newer input cancels the search before. */
    private fun find(text: String) {
        search?.cancel()
        search = lifecycleScope.launch {
            val found = if (text.isEmpty()) emptyList() else repository.locationMatchSearch(LocationMatchRequest(text)).getOrDefault(emptyList())
            stations = found.filter { it.type == LocationKind.STATION && it.point != null }
            adapter.clear()
            adapter.addAll(stations.map { it.name })
        }
    }

    private fun choose(station: GeoPoint2) {
        setResult(
            RESULT_OK,
            Intent()
                .putExtra("station.name", station.name)
                .putExtra("station.geo.x", Math.round(station.point!!.x * 1E6).toInt())
                .putExtra("station.geo.y", Math.round(station.point.y * 1E6).toInt()),
        )
        finish()
    }
}
