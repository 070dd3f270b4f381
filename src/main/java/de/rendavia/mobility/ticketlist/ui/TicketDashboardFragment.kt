/*
 * Shows a ticket dashboard: a horizontally paged list of tickets, a welcome line, a ticket count
 * summary and list items that lead to other screens. Data flows one way from
 * TicketDashboardViewModel's flows into the views, collected only while the view is at least
 * STARTED. User actions either go back to the view model (ticket clicks, account menu) or navigate
 * directly. One-shot open-ticket events are consumed by clearing their content before navigating.
 * A periodic refresh runs only while the view is RESUMED.
 */
package de.rendavia.mobility.ticketlist.ui

import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.MenuProvider
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import de.rendavia.mobility.ticketlist.ui.databinding.EosMobTicketlistFragmentTicketDashboardBinding
import talnolor.FeatureFlags
import talnolor.NavigationHelper
import talnolor.ServiceStatus
import talnolor.TicketAboClickListener
import talnolor.TicketPagerTouchListener
import talnolor.observeErrorFlow
import talnolor.viewBinding
import talnolor.viewModel
import talnolor.resolveColorStateList
import talnolor.TicketPagerHandler
import kotlinx.coroutines.launch

class TicketDashboardFragment : Fragment(R.layout.eos_mob_ticketlist__fragment_ticket_dashboard) {

    private val binding by viewBinding(EosMobTicketlistFragmentTicketDashboardBinding::bind)

    private val viewModel by viewModel<TicketDashboardViewModel>()

    /**
     * Each findNavController().navigate and startActivity call in this file runs only when
     * canNavigate() returns true.
     */
    internal val navigationHelper = NavigationHelper(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Called from onCreate, so it runs once per fragment instance rather than again each time
        // the view is recreated.
        observeErrorFlow(viewModel.errorEvents)
    }

    @Suppress("LongMethod")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The provider is bound to the view lifecycle at STARTED, so the menu is added when the
        // view reaches STARTED and removed when it falls below that state or is destroyed.
        requireActivity().addMenuProvider(
            object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    menuInflater.inflate(R.menu.eos_mob_ticketlist__menu_dashboard, menu)
                }

                // Returning true marks the item as handled here; false lets other menu providers
                // or the host handle it.
                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    return when (menuItem.itemId) {
                        R.id.ticketListAccountItem -> {
                            viewModel.onAccountMenuItemClick()
                            true
                        }

                        else -> false
                    }
                }
            },
            viewLifecycleOwner,
            Lifecycle.State.STARTED,
        )

        val adapter = TicketListAdapter(
            onTicketClick = viewModel::onTicketClick,
        )
        // The adapter is created once per view; the ticketList collector below replaces items on
        // this same instance.
        binding.ticketPager.adapter = adapter

        // Visibility is set once from the feature flag; the enabled state and subtitle of this
        // item are updated later by the collectors.
        binding.xixoListItem.isVisible = FeatureFlags.Talnolor.XIXO_ENABLED

        viewLifecycleOwner.lifecycleScope.launch {
            // All child coroutines are cancelled when the view drops below STARTED and relaunched
            // when it returns, so each flow is collected anew.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.welcomeText.collect {
                        // The view model supplies a string resource id plus format arguments,
                        // which are spread into getString.
                        binding.welcomeText.text = requireContext().getString(it.textResId, *it.args)
                    }
                }

                launch {
                    viewModel.ticketCount.collect { summary ->
                        val count = summary.ticketCount
                        // Zero uses its own empty-state string instead of the plural. For count 3,
                        // "3" and the quantity string for 3 fill the summary template, and the
                        // result is parsed as HTML so any markup in the template is shown as
                        // styling.
                        binding.ticketSummaryText.text = if (count == 0) {
                            getText(R.string.eos_mob_ticketlist__ticket_dashboard_ticket_summary_empty)
                        } else {
                            val ticketCountString = count.toString()
                            val ticketString = resources.getQuantityString(R.plurals.eos_mob_ticketlist__ticket_dashboard_ticket, count)
                            Html.fromHtml(
                                getString(R.string.eos_mob_ticketlist__ticket_dashboard_ticket_summary, ticketCountString, ticketString),
                                Html.FROM_HTML_MODE_LEGACY,
                            )
                        }
                    }
                }

                launch {
                    viewModel.isAuthenticated.collect { isAuthenticated ->
                        binding.xixoListItem.isEnabled = isAuthenticated
                        binding.dataListItem.isEnabled = isAuthenticated

                        // When signed out, both items are disabled and show the logout subtitle;
                        // when signed in, the subtitle is cleared to null.
                        val subtitleText = if (isAuthenticated) {
                            null
                        } else {
                            getString(R.string.eos_mob_ticketlist__ticket_dashboard_logout_subtitle)
                        }

                        // The xixoService collector also writes this subtitle, so the text shown
                        // is whichever of the two collectors emitted last.
                        binding.xixoListItem.subtitleText = subtitleText
                        binding.dataListItem.subtitleText = subtitleText
                    }
                }

                launch {
                    viewModel.xixoService.collect { service ->
                        binding.xixoListItem.subtitleText =
                            when (service) {
                                // A null status reassigns the current subtitle, leaving it
                                // unchanged.
                                null -> {
                                    // don't update
                                    binding.xixoListItem.subtitleText
                                }

                                ServiceStatus.INACTIVE -> {
                                    getText(R.string.eos_mob_ticketlist__ticket_dashboard_service_inactive)
                                }

                                ServiceStatus.ACTIVE -> {
                                    val activeText = getString(R.string.eos_mob_ticketlist__ticket_dashboard_service_active)

                                    // If the success color attribute resolves, the whole text gets
                                    // bold and colored spans from 0 to its length; otherwise the
                                    // plain string is used.
                                    resolveColorStateList(R.attr.eosUiColorSuccess, requireContext())
                                        ?.let { colorStateList ->
                                            SpannableString(activeText).apply {
                                                setSpan(StyleSpan(Typeface.BOLD), 0, activeText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                                setSpan(ForegroundColorSpan(colorStateList.defaultColor), 0, activeText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                            }
                                        } ?: activeText
                                }

                                ServiceStatus.BLOCKED -> {
                                    getText(R.string.eos_mob_ticketlist__ticket_dashboard_service_blocked)
                                }
                                ServiceStatus.MISSING_CONFIGURATION -> {
                                    getText(R.string.eos_mob_ticketlist__ticket_dashboard_service_missing_configuration)
                                }
                                else -> binding.xixoListItem.subtitleText
                            }
                    }
                }

                launch {
                    viewModel.ticketList.collect { tickets ->
                        adapter.items = tickets
                        // Items are replaced before the call, and every visible item is rebound on
                        // each emission.
                        adapter.notifyDataSetChanged()
                    }
                }

                launch {
                    viewModel.isLoading.collect { isLoading ->
                        binding.ticketListProgressbar.isVisible = isLoading
                    }
                }

                launch {
                    viewModel.openTicketEvents.collect { event ->
                        if (event.hasContent()) {
                            val eventContent = event.content
                            event.content = null

                            if (navigationHelper.canNavigate()) {
                                // The cast throws ClassCastException if the content is not a
                                // NavigationEvent.
                                when (val navigationEvent = eventContent as NavigationEvent) {
                                    is NavigationEvent.Simple -> {
                                        this@TicketDashboardFragment.findNavController().navigate(navigationEvent.navId, null, null)
                                    }

                                    is NavigationEvent.ServiceManagement -> {
                                        val bundle = Bundle()
                                        // These bundle keys must match the ones read by the
                                        // destination of navId.
                                        bundle.putString("SERVICE_IDENTIFIER", navigationEvent.serviceIdentifier)
                                        bundle.putCharSequence("SERVICE_MANAGEMENT_TITLE", navigationEvent.title)
                                        this@TicketDashboardFragment.findNavController().navigate(navigationEvent.navId, bundle, null)
                                    }

                                    is NavigationEvent.ActivityIntent -> {
                                        startActivity(navigationEvent.intent)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Each of these list items and the buy button navigates along a fixed action id, guarded
        // by canNavigate() to drop clicks when navigation is not allowed.
        binding.xixoListItem.setOnClickListener {
            if (navigationHelper.canNavigate()) {
                findNavController().navigate(R.id.eos_mob_ticketlist__fragment_ticket_dashboard_to_xi_xo_dashboard, null, null)
            }
        }
        binding.accountListItem.setOnClickListener {
            if (navigationHelper.canNavigate()) {
                findNavController().navigate(R.id.eos_mob_ticketlist__fragment_ticket_dashboard_to_fragment_login, null, null)
            }
        }
        binding.dataListItem.setOnClickListener {
            if (navigationHelper.canNavigate()) {
                findNavController().navigate(R.id.eos_mob_ticketlist__fragment_ticket_dashboard_to_fragment_value_dashboard, null, null)
            }
        }
        binding.ticketHistoryListItem.setOnClickListener {
            if (navigationHelper.canNavigate()) {
                findNavController().navigate(R.id.eos_mob_ticketlist__fragment_ticket_dashboard_to_fragment_ticket_history, null, null)
            }
        }
        binding.favoritesListItem.setOnClickListener {
            if (navigationHelper.canNavigate()) {
                findNavController().navigate(R.id.eos_mob_ticketlist__fragment_ticket_dashboard_to_fragment_favorite_list, null, null)
            }
        }
        binding.buyNewTicketButton.setOnClickListener {
            if (navigationHelper.canNavigate()) {
                findNavController().navigate(R.id.eos_mob_ticketlist__fragment_ticket_dashboard_to_branch_tariff_selection, null, null)
            }
        }
        // The abo item gets a listener built with this fragment; unlike the items above, no
        // canNavigate() check is done here.
        binding.aboListItem.setOnClickListener(TicketAboClickListener(this))

        binding.ticketPager.addOnItemTouchListener(TicketPagerTouchListener())
        // The snap helper settles the pager on a single item after each fling, giving page-by-page
        // scrolling on the horizontal layout set below.
        PagerSnapHelper().attachToRecyclerView(binding.ticketPager)
        binding.ticketPager.addItemDecoration(TicketPagerHandler())

        binding.ticketPager.setLayoutManager(
            PagingLayoutManager(requireContext(), RecyclerView.HORIZONTAL),
        )

        viewLifecycleOwner.lifecycleScope.launch {
            // Each time the view is resumed, refreshPeriodically() is called in a coroutine that
            // is cancelled when the view drops below RESUMED.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.refreshPeriodically()
            }
        }
    }
}
