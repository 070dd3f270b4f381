/*
 * Registers an AuthFragment destination under the auth fragment id in a nested navigation graph.
 * The destination gets a localized label read from the given context.
 */
package de.rendavia.mobility.auth

import android.content.Context
import talnolor.AuthFragment
import talnolor.NavGraphContributor
import talnolor.NestedNavGraphBuilder

/**
 * Adds the auth fragment destination to the navigation graph.
 */
internal class AuthNavGraphContributor(private val context: Context) : NavGraphContributor {
    override fun contribute(navGraphBuilder: NestedNavGraphBuilder) {
        // The fragment navigator comes from the graph's own provider, so the destination is bound
        // to the navigator that will show it.
        val destination = androidx.navigation.fragment.FragmentNavigatorDestinationBuilder(
            navGraphBuilder.provider.getNavigator(androidx.navigation.fragment.FragmentNavigator::class.java),
            R.id.eos_mob_auth__fragment_auth,
            AuthFragment::class,
        )
        destination.label = context.getString(R.string.eos_mob_auth__label_auth)
        navGraphBuilder.destination(destination)
    }
}
