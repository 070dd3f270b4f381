/*
 * Registers the XiXo screens with a shared navigation builder. It adds a nested graph that starts
 * at the dashboard, and the dashboard leads to stop search and accounting. The accounting screen
 * is added next to the nested graph in the outer builder. Each screen's label is read from string
 * resources when the graph is built.
 */
package de.rendavia.mobility.xixo.ui

import android.content.Context
import androidx.navigation.NavGraphBuilder
import androidx.navigation.fragment.fragment
import androidx.navigation.navigation
import talnolor.AccountingFragment
import talnolor.DashboardFragment
import talnolor.NavGraphContributor
import talnolor.StopSearchFragment

class XixoNavGraph(
    private val context: Context,
) : NavGraphContributor {

    override fun contribute(navGraphBuilder: NavGraphBuilder) {
        navGraphBuilder.navigation(
            id = R.id.eos_mob_xixo__nav_graph_xixo,
            startDestination = R.id.eos_mob_xixo__nav_fragment_dashboard,
        ) {
            fragment<DashboardFragment>(R.id.eos_mob_xixo__nav_fragment_dashboard) {
                label = context.getText(R.string.eos_mob_xixo__label_dashboard)

                action(R.id.eos_mob_xixo__nav_fragment_dashboard_to_fragment_stop_search) {
                    destinationId = R.id.eos_mob_xixo__nav_fragment_stop_search
                }
                action(R.id.eos_mob_xixo__nav_fragment_dashboard_to_fragment_accounting) {
                    // This points at the accounting screen in the outer graph, not at a screen
                    // inside this nested one.
                    destinationId = R.id.eos_mob_xixo__nav_accounting
                }
            }

            // Stop search defines no actions of its own.
            fragment<StopSearchFragment>(R.id.eos_mob_xixo__nav_fragment_stop_search) {
                label = context.getText(R.string.eos_mob_xixo__label_stop_search)
            }
        }

        navGraphBuilder.fragment<AccountingFragment>(R.id.eos_mob_xixo__nav_accounting) {
            label = context.getText(R.string.eos_mob_xixo__label_accounting)
        }
    }
}
