/*
 * Registers the journey-options screens with the app's navigation graph. A nested graph starts at
 * the options fragment and holds only that fragment with its two outgoing actions. The contact
 * edit, contact list and info fragments are added to the caller's builder next to the nested
 * graph, so the nested graph's actions point at destinations outside it. Every destination's label
 * is read from the Context given at construction.
 */
package de.rendavia.mobility.journeyoptions.ui

import android.content.Context
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.FragmentNavigatorDestinationBuilder
import talnolor.ConditionalFunction
import talnolor.ContactEditFragment
import talnolor.ContactListFragment
import talnolor.JourneyOptionsFragment
import talnolor.JourneyOptionsInfoFragment
import talnolor.JourneyOptionsInfoFunction
import talnolor.NavGraphContributor
import talnolor.NestedNavGraphBuilder

class JourneyOptionsNavGraph(val context: Context) : NavGraphContributor {
    /**
     * The caller's builder receives two kinds of entries: the nested options graph as one
     * destination, and four fragment destinations added directly.
     */
    override fun contribute(navGraphBuilder: NestedNavGraphBuilder) {
        val provider = navGraphBuilder.provider
        // The graph's start destination id must match the options fragment's id, which is
        // registered at the next steps. Otherwise the nested graph has no start destination among
        // its children.
        val journeyOptionsGraph = NestedNavGraphBuilder(
            provider,
            R.id.eos_mob_journeyoptions__nav_graph_journey_options,
            R.id.eos_mob_journeyoptions__nav_fragment_options
        )
        val optionsFragment = FragmentNavigatorDestinationBuilder(
            journeyOptionsGraph.provider.getNavigator(FragmentNavigator::class.java),
            R.id.eos_mob_journeyoptions__nav_fragment_options,
            JourneyOptionsFragment::class
        )
        // Context.getText returns a CharSequence, so any styling in the string resource is kept in
        // the label.
        optionsFragment.label = context.getText(R.string.eos_mob_journeyoptions__label_journey_options)
        // The action to the contact list is configured by applying ConditionalFunction(1) to the
        // action builder inside the lambda.
        optionsFragment.action(R.id.eos_mob_journeyoptions__nav_action_fragment_journey_options_to_fragment_contact_list) { ConditionalFunction(1)(this) }
        // The action to the info screen gets JourneyOptionsInfoFunction as its builder block.
        optionsFragment.action(R.id.eos_mob_journeyoptions__nav_action_fragment_journey_options_to_fragment_journey_options_info, JourneyOptionsInfoFunction())
        journeyOptionsGraph.destination(optionsFragment)
        navGraphBuilder.destination(journeyOptionsGraph)

        // Both contact edit destinations use ContactEditFragment and are told apart only by their
        // destination ids and labels.
        val contactEditNew = FragmentNavigatorDestinationBuilder(
            provider.getNavigator(FragmentNavigator::class.java),
            R.id.eos_mob_journeyoptions__nav_fragment_contact_edit_new,
            ContactEditFragment::class
        )
        contactEditNew.label = context.getText(R.string.eos_mob_journeyoptions__label_contact_edit_new)
        navGraphBuilder.destination(contactEditNew)

        val contactEditExisting = FragmentNavigatorDestinationBuilder(
            provider.getNavigator(FragmentNavigator::class.java),
            R.id.eos_mob_journeyoptions__nav_fragment_contact_edit_existing,
            ContactEditFragment::class
        )
        contactEditExisting.label = context.getText(R.string.eos_mob_journeyoptions__label_contact_edit_existing)
        navGraphBuilder.destination(contactEditExisting)

        val contactList = FragmentNavigatorDestinationBuilder(
            provider.getNavigator(FragmentNavigator::class.java),
            R.id.eos_mob_journeyoptions__nav_fragment_contact_list,
            ContactListFragment::class
        )
        contactList.label = context.getText(R.string.eos_mob_journeyoptions__label_contact_list)
        navGraphBuilder.destination(contactList)

        val journeyOptionsInfo = FragmentNavigatorDestinationBuilder(
            provider.getNavigator(FragmentNavigator::class.java),
            R.id.eos_mob_journeyoptions__nav_fragment_journey_options_info,
            JourneyOptionsInfoFragment::class
        )
        journeyOptionsInfo.label = context.getText(R.string.eos_mob_journeyoptions__label_info)
        navGraphBuilder.destination(journeyOptionsInfo)
    }
}
