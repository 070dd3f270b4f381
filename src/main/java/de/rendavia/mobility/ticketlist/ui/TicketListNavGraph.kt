package de.rendavia.mobility.ticketlist.ui

import android.content.Context
import android.content.Intent
import androidx.navigation.ActivityNavigator
import androidx.navigation.NavGraphBuilder
import androidx.navigation.fragment.fragment
import talnolor.NavGraphContributor
import talnolor.TicketHistoryDetailFragment
import talnolor.TicketHistoryFragment

class TicketListNavGraph(
    private val context: Context,
    private val productListIntent: () -> Intent?,
    private val favoriteListIntent: () -> Intent?,
) : NavGraphContributor {

    /**
     * Registers three sibling destinations directly on the given builder, without wrapping them in
     * a nested graph.
     */
    override fun contribute(navGraphBuilder: NavGraphBuilder) {
        navGraphBuilder.fragment<TicketDashboardFragment>(R.id.eos_mob_ticketlist__fragment_ticket_dashboard) {
            // Labels are read once from the context when the graph is built, not each time a
            // screen is shown.
            label = context.getText(R.string.eos_mob_ticketlist__label_ticket_dashboard)

            action(R.id.eos_mob_ticketlist__fragment_ticket_dashboard_to_fragment_ticket_history) {
                destinationId = R.id.eos_mob_ticketlist__fragment_ticket_history
            }
            // The XiXo entry goes through the redirect, which picks login, service management or XiXo.
            action(R.id.eos_mob_ticketlist__fragment_ticket_dashboard_to_xi_xo_dashboard) {
                destinationId = R.id.eos_mobility__eos_mob_library__xixo_redirect_fragment
            }
            // The login goes through the conditional login, as the history's and the XiXo redirect's do.
            action(R.id.eos_mob_ticketlist__fragment_ticket_dashboard_to_fragment_login) {
                destinationId = R.id.eos_mob_zvp__nav_conditional_login
            }
            action(R.id.eos_mob_ticketlist__fragment_ticket_dashboard_to_branch_tariff_selection) {
                destinationId = R.id.eos_mob_ticketlist__branch_tariff_selection
            }
            // The signed-in customer's data: the profile of the customer graph.
            action(R.id.eos_mob_ticketlist__fragment_ticket_dashboard_to_fragment_value_dashboard) {
                destinationId = R.id.eos_mob_customer__nav_fragment_profile
            }
            action(R.id.eos_mob_ticketlist__fragment_ticket_dashboard_to_fragment_favorite_list) {
                destinationId = R.id.eos_mob_ticketlist__fragment_favorite_list
            }
        }

        // The favourites are the host's (its history with the favourites marked), opened as the product list is.
        navGraphBuilder.addDestination(
            ActivityNavigator(context).createDestination().apply {
                id = R.id.eos_mob_ticketlist__fragment_favorite_list
                setIntent(favoriteListIntent())
            },
        )

        // Buying starts in the host's product list (its tariff search), as the dashboard's view model opens it.
        navGraphBuilder.addDestination(
            ActivityNavigator(context).createDestination().apply {
                id = R.id.eos_mob_ticketlist__branch_tariff_selection
                setIntent(productListIntent())
            },
        )

        navGraphBuilder.fragment<TicketHistoryFragment>(R.id.eos_mob_ticketlist__fragment_ticket_history) {
            label = context.getText(R.string.eos_mob_ticketlist__ticket_history_label)

            action(R.id.eos_mob_ticketlist__fragment_ticket_history_to_fragment_ticket_history_detail) {
                destinationId = R.id.eos_mob_ticketlist__fragment_ticket_history_detail
            }
        }

        // The detail screen declares no actions, so it can only be left by popping back.
        navGraphBuilder.fragment<TicketHistoryDetailFragment>(R.id.eos_mob_ticketlist__fragment_ticket_history_detail) {
            label = context.getText(R.string.eos_mob_ticketlist__ticket_history_detail_label)
        }
    }
}
