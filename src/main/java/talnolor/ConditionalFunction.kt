/*
 * Holds one function whose action is chosen by kind: kind 0 tests a String for being non-empty;
 * any other kind sets a NavActionBuilder's destinationId to a fixed journey-options id and returns
 * Unit.
 */
package talnolor

/** The navigation action a destination builder configures (its target destination). */
internal typealias ActionBuilder = androidx.navigation.NavActionBuilder

internal class ConditionalFunction(private val kind: Int) : (Any?) -> Any {

    override fun invoke(p1: Any?): Any = when (kind) {
        0 -> (p1 as String).isNotEmpty()
        else -> {
            (p1 as ActionBuilder).destinationId =
                de.rendavia.mobility.journeyoptions.ui.R.id.eos_mob_journeyoptions__nav_fragment_contact_list
            Unit
        }
    }
}
