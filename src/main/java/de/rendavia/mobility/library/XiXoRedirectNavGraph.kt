/*
 * Adds the redirect fragment to a nested navigation graph as a fragment destination. Its ID is the
 * same one XiXoRedirectFragment pops up to and passes as the login done destination, so all three
 * must use the same resource ID.
 */
package de.rendavia.mobility.library

import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.FragmentNavigatorDestinationBuilder
import talnolor.NavGraphContributor
import talnolor.NestedNavGraphBuilder

internal object XiXoRedirectNavGraph : NavGraphContributor {
    override fun contribute(navGraphBuilder: NestedNavGraphBuilder) {
        // The fragment navigator comes from the graph's own provider, so the destination is
        // handled by that graph's FragmentNavigator.
        navGraphBuilder.destination(
            FragmentNavigatorDestinationBuilder(
                navGraphBuilder.provider.getNavigator(FragmentNavigator::class.java),
                R.id.eos_mobility__eos_mob_library__xixo_redirect_fragment,
                XiXoRedirectFragment::class,
            ),
        )
    }
}
