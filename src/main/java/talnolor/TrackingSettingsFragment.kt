/*
 * Shows a debug list with a logging switch backed by a preference, a section naming each
 * configured tracker, and a section of transport mode events from the last 15 minutes. The switch
 * and tracker sections are filled at once. The events load on an IO coroutine and are added on the
 * main thread, and then the adapter is told to refresh. All sections sit under one parent section
 * added to the adapter.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import de.talnolor.android.R

import kotlin.time.Duration.Companion.minutes

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TrackingSettingsFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.haf_tab_tracking, container, false)
        val listView = rootView.requireViewById<RecyclerView>(R.id.list_tracking)
        val adapter = DebugListAdapter()

        val debugItem = SectionedAdapter.Section()
        val context: Context = requireContext()
        debugItem.add(SwitchItem(
                getString(R.string.haf_debug_tracking_enabled),
                PrefGetter(context, "tracking_logging_enable"),
                PrefSetter("tracking_logging_enable")))

        val adaptersItem: SectionedAdapter.Section = TitledSection(
                getString(R.string.haf_debug_tracking_adapters))
        val configuredTrackers = rootView.resources.getStringArray(R.array.haf_configured_trackers)
        val piwikUrls = rootView.resources.getStringArray(R.array.haf_piwik_urls)
        // Each tracker with the matching name takes the next URL in order, so the URL array needs
        // at least as many entries as such trackers. For example, two such trackers use indexes 0
        // and 1.
        var piwikIndex = 0

        configuredTrackers.forEach { adapterName ->
            if (adapterName == "piwik") {
                val adapterUrl = piwikUrls[piwikIndex]
                adaptersItem.add(TrackerUrlItem(adapterName, adapterUrl))
                piwikIndex++
            } else {
                adaptersItem.add(TextItem(adapterName))
            }
        }
        debugItem.add(adaptersItem)

        val eventsItem = TitledSection(
                getString(R.string.haf_debug_tracking_events))
        // The events section is attached before its items arrive, so it can stay empty until the
        // main-thread block adds them and notifies the adapter.
        CoroutineScope(Dispatchers.IO).launch {
            val timespan = 15.minutes
            LocationTrackingData.loadTransportModesEventsSince(timespan).let { events ->
                withContext(Dispatchers.Main) {
                    for ((key, value) in events) {
                        eventsItem.add(TextItem(key + ":\t" + value))
                    }
                    adapter.notifyDataSetChanged()
                }
            }
        }
        debugItem.add(eventsItem)
        adapter.addSection(debugItem)
        listView.adapter = adapter

        return rootView
    }
}
