/*
 * LocationInputArguments.configure writes a config's origin and destination, a result key and a
 * request code into a screen's arguments, which must be in place before the screen is shown, since
 * onCreateView and pick both require them. The screen prefills its text field and hint from those
 * arguments. Tapping search runs a match request on the trimmed text through a repository built
 * from the HCI configuration, and every found location becomes a tappable row. Tapping a row posts
 * a fragment result under the stored key, carrying the request code and the location, and then
 * navigates back.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.setFragmentResult
import de.talnolor.android.R
import de.talnolor.data.history.SmartLocationCandidateImpl
import de.talnolor.data.history.putSmartLocationCandidate

/** What a location input shows: the name to start from ([origin]), the hint ([destination]). */
class LocationInputConfig {
    var showPrices: Boolean = true
    var destination: String? = null
    var origin: String? = null

    /** Whether the input may refresh its matches by the current position; off for station-only inputs. */
    var refreshEnabled: Boolean = true
        private set

    /**
     * Because the setter of refreshEnabled is private, this is the only way to change it from
     * outside; passing true turns refresh off.
     */
    fun disableRefresh(disable: Boolean) {
        refreshEnabled = !disable
    }
}

object LocationInputArguments {
    const val RESULT_KEY = "de.talnolor.arguments.locationinput.RESULT_KEY"
    const val REQUEST_CODE = "de.talnolor.arguments.locationinput.REQUEST_CODE"
    const val LOCATION = "de.talnolor.fragmentresults.LOCATION"

    /** The arguments of [screen]: its config, and where its picked location goes (fragment result [resultKey], with [requestCode]). */
    fun configure(screen: LocationInputScreen, config: LocationInputConfig, resultKey: String, requestCode: Int) {
        // The keys "origin" and "destination" must match the ones onCreateView reads back.
        screen.arguments = Bundle().apply {
            putString("origin", config.origin)
            putString("destination", config.destination)
            putString(RESULT_KEY, resultKey)
            putInt(REQUEST_CODE, requestCode)
        }
    }
}

/**
 * A location input: the typed name is searched (LOC_MATCH) and a tapped match is handed back as
 * fragment result (LocationInputArguments).
 */
class LocationInputScreen : TalnolorFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val args = requireArguments()
        val input = EditText(context).apply {
            setText(args.getString("origin"))
            hint = args.getString("destination")
        }
        val matches = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val search = Button(context).apply {
            text = getString(R.string.haf_search)
            setOnClickListener {
                // Every tap builds a fresh repository and service, so each search reads the
                // configuration current at that moment.
                val repository = HciLocationRepository(HciConfigurationProvider.getConfiguration(context))
                LocationRequestService(repository, LocationMatchRequest(input.text.toString().trim()), null).also {
                    it.addListener(object : LocationListener {
                        override fun onLocationsFound(locations: List<GeoPoint2>) {
                            // Each answer replaces the rows of the previous one, so the list only
                            // ever shows the latest search.
                            matches.removeAllViews()
                            for (location in locations) matches.addView(TextView(context).apply {
                                text = location.name
                                setPadding(0, 24, 0, 24)
                                setOnClickListener { pick(location) }
                            })
                        }

                        // Events, completion and cancellation leave the view as it is; only found
                        // locations change it.
                        override fun onEvent(code: Code) = Unit
                        override fun onComplete() = Unit
                        override fun onCancel() = Unit
                    })
                    it.searchDeprecatedInKotlin()
                }
            }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(input)
            addView(search)
            addView(matches)
        }
    }

    private fun pick(location: GeoPoint2) {
        val args = requireArguments()
        // The !! throws if the screen was shown without configure, because the result key would
        // then be missing.
        setFragmentResult(args.getString(LocationInputArguments.RESULT_KEY)!!, Bundle().apply {
            // The request code is copied back so that the receiver can tell which of its inputs
            // answered.
            putInt(LocationInputArguments.REQUEST_CODE, args.getInt(LocationInputArguments.REQUEST_CODE))
            putSmartLocationCandidate(LocationInputArguments.LOCATION, SmartLocationCandidateImpl(location))
        })
        // The result is set before going back, so it is already waiting when the receiving screen
        // resumes.
        LifecycleScopes.getNavigation(this).goBack()
    }
}
