package talnolor

import androidx.fragment.app.Fragment
import androidx.navigation.NavActionBuilder
import de.rendavia.mobility.journeyoptions.ui.R

/** Explains the journey options (the info menu entry of the options screen). */
class JourneyOptionsInfoFragment : Fragment(R.layout.eos_mob_journeyoptions__fragment_journey_options_info)

/** The options screen's action to its info screen. */
class JourneyOptionsInfoFunction : (NavActionBuilder) -> Unit {
    override fun invoke(builder: NavActionBuilder) {
        builder.destinationId = R.id.eos_mob_journeyoptions__nav_fragment_journey_options_info
    }
}
