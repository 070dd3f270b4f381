/*
 * A fragment that builds its screen in code: the list of vias, a text field with a search button,
 * and the list of matches. Each change of the view model's request redraws the via rows. A search
 * lists the matching locations, and tapping one passes it to a ViaLocationHandler. Each set via's
 * "⋯" button opens a popup menu, which is kept in popup so that onDestroyView can close it. The
 * rename dialog sends the new name back through setViaName at the via's index.
 */
package de.talnolor.ui.planner.screen

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import de.talnolor.android.R
import de.talnolor.utils.livedata.observeEvent
import talnolor.GeoPoint2
import talnolor.HciConfigurationProvider
import talnolor.HciLocationRepository
import talnolor.LocationListener
import talnolor.LocationMatchRequest
import talnolor.LocationRequestService
import talnolor.TalnolorFragment
import talnolor.TalnolorRequestParams
import talnolor.Tracker
import talnolor.ViaDurationClickListener
import talnolor.ViaEditClickListener
import talnolor.ViaEditState
import talnolor.ViaLocationHandler
import talnolor.ViaViewModel
import talnolor.Code

/**
 * The vias of the connection request: a via is searched by name and picked from the matches
 * ([ViaLocationHandler]); each set via's menu sets its stay duration or edits its name.
 */
class ViaEditScreen : TalnolorFragment() {
    /**
     * The view model is scoped to this fragment, so it outlives a rebuilt view; the via rows are
     * drawn from its request, and edits go back to it.
     */
    val viewModel: ViaViewModel by viewModels()

    /** The menu of a via while it is open. */
    var popup: PopupWindow? = null

    /**
     * Both lists are set again in each onCreateView, so search and showVias may only run once the
     * view exists.
     */
    private lateinit var vias: LinearLayout
    private lateinit var matches: LinearLayout

    /**
     * Writes each tracked name and its params to the debug log; it is handed to every
     * ViaLocationHandler.
     */
    private val tracker = Tracker { name, params -> Log.d("Tracker", "$name $params") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.haf_vias)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val input = EditText(context).apply { hint = getString(R.string.haf_hint_via_input) }
        vias = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        matches = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val search = Button(context).apply {
            text = getString(R.string.haf_search)
            // The field is read when the button is clicked, so the text searched for is the text
            // at that moment.
            setOnClickListener { search(input.text.toString()) }
        }
        // Observing with viewLifecycleOwner ends the observation with the view; each new request
        // rebuilds every via row.
        viewModel.request.observe(viewLifecycleOwner) { showVias(it) }
        viewModel.rejected.observeEvent(viewLifecycleOwner) {
            Toast.makeText(context, getString(R.string.haf_via_rejected, it.name), Toast.LENGTH_LONG).show()
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(vias)
            addView(input)
            addView(search)
            addView(matches)
        }
    }

    override fun onDestroyView() {
        // A menu left open would stay on screen after its views are gone; clearing the reference
        // also lets the window be collected.
        popup?.dismiss()
        popup = null
        super.onDestroyView()
    }

    private fun search(text: String) {
        // A new handler and a new repository are built for each search.
        val handler = ViaLocationHandler(viewModel, viewLifecycleOwner, viewModel, tracker)
        val repository = HciLocationRepository(HciConfigurationProvider.getConfiguration(requireContext()))
        LocationRequestService(repository, LocationMatchRequest(text.trim()), null).also {
            it.addListener(object : LocationListener {
                override fun onLocationsFound(locations: List<GeoPoint2>) {
                    // New results replace the old ones, and an empty result leaves the list empty.
                    matches.removeAllViews()
                    for (location in locations) {
                        matches.addView(TextView(requireContext()).apply {
                            this.text = location.name
                            setPadding(0, 24, 0, 24)
                            setOnClickListener {
                                // Picking a match clears the list before the location is handed
                                // on, so a second tap on a stale row can't happen.
                                matches.removeAllViews()
                                handler(location, true)
                            }
                        })
                    }
                }

                // Only found locations change the match list; events, completion and cancel leave
                // it as it is.
                override fun onEvent(code: Code) = Unit
                override fun onComplete() = Unit
                override fun onCancel() = Unit
            })
            it.searchDeprecatedInKotlin()
        }
    }

    private fun showVias(params: TalnolorRequestParams) {
        vias.removeAllViews()
        // Unset via slots return null and still get a row, with the empty text and no menu.
        for (index in 0 until params.viaCount) {
            val via = params.getViaLocation(index)
            val row = LinearLayout(requireContext())
            row.addView(TextView(requireContext()).apply {
                // For a via with duration 30, the row shows haf_via_stay with its name and 30;
                // with a duration of 0 or less, it shows the name alone.
                text = when {
                    via == null -> getString(R.string.haf_via_empty)
                    params.getViaDuration(index) > 0 -> getString(R.string.haf_via_stay, via.name, params.getViaDuration(index))
                    else -> via.name
                }
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            // Each button captures its own index and via, so the menu acts on the row it was
            // opened from.
            if (via != null) row.addView(Button(requireContext()).apply {
                text = "⋯"
                contentDescription = getString(R.string.haf_via_options)
                setOnClickListener { showMenu(this, index, via) }
            })
            vias.addView(row)
        }
    }

    private fun showMenu(anchor: View, index: Int, via: GeoPoint2) {
        val context = requireContext()
        val menu = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val window = PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        menu.addView(TextView(context).apply {
            text = getString(R.string.haf_via_duration_title)
            setOnClickListener(ViaDurationClickListener(context, viewModel, index, window))
        })
        menu.addView(TextView(context).apply {
            text = getString(R.string.haf_via_edit_name)
            setOnClickListener(ViaEditClickListener(nameEditor(index, window), ViaEditState(via.name)))
        })
        // Only the latest menu is kept, and it is the one that onDestroyView closes.
        popup = window
        window.showAsDropDown(anchor)
    }

    /** Asks for the via's new name, starting from its current one. */
    private fun nameEditor(index: Int, window: PopupWindow) = `ViaEditScreen$ViaNameCallback` { name ->
        window.dismiss()
        // The field starts with the name the callback was given, which the menu got from the via's
        // current name.
        val field = EditText(requireContext()).apply { setText(name) }
        // OK stores the field's text at the index captured when the menu opened; Cancel changes
        // nothing.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.haf_via_edit_name)
            .setView(field)
            .setPositiveButton(android.R.string.ok) { _, _ -> viewModel.setViaName(index, field.text.toString()) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
