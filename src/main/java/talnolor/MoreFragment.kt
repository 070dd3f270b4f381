/*
 * Shows the more menu as a plain list built from MoreMenuViewModel, and turns a tapped entry's key
 * into a screen on the More stack, the map planner on the ConnectionSearch stack, or, for
 * "emergency", a separate activity. AboutFragment and DebugFragment share one tab layout: each
 * inflates it in onCreateView and hands TicketPagerAdapter its tab list in onViewCreated, once the
 * views exist.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.lifecycle.ViewModelProvider
import de.talnolor.android.R
import de.talnolor.app.menu.MoreMenuManager
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.app.menu.navigationactions.More

/** The more menu (stack "more"): the configured entries of MoreMenuViewModel; "about" opens the about tabs, "debug" the debug tabs, "mapplanner" the map planner in the connection search. */
class MoreFragment : TalnolorFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTitle(R.string.haf_nav_title_more)
        MoreMenuManager.load(requireContext())
        // The layout's root must be a ListView, or this cast throws ClassCastException.
        val list = inflater.inflate(R.layout.haf_screen_more, container, false) as ListView
        // The view model is scoped to the fragment, so it outlives a recreated view. The observers
        // below use viewLifecycleOwner, so they are dropped when the view is destroyed.
        val viewModel = ViewModelProvider(this)[MoreMenuViewModel::class.java]
        viewModel.menuVisibility.observe(viewLifecycleOwner) { list.visibility = if (it) View.VISIBLE else View.GONE }
        // Each new item list replaces both the adapter and the click listener. The listener closes
        // over that same list, so a tap at position 2 reads items[2].key from the list on screen.
        viewModel.menuItems.observe(viewLifecycleOwner) { items ->
            list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, items.map { it.title })
            // A key that no branch names does nothing.
            list.setOnItemClickListener { _, _, position, _ ->
                when (items[position].key) {
                    "about" -> (requireActivity() as NavigationActivity).screenNavigation().showScreen(AboutFragment(), More, 7)
                    "debug" -> (requireActivity() as NavigationActivity).screenNavigation().showScreen(DebugFragment(), More, 7)
                    "brochure" -> (requireActivity() as NavigationActivity).screenNavigation().showScreen(BrochureFragment(), More, 7)
                    "events" -> (requireActivity() as NavigationActivity).screenNavigation().showScreen(EventListFragment(), More, 7)
                    "reminders" -> (requireActivity() as NavigationActivity).screenNavigation().showScreen(ReminderScreen(), More, 7)
                    "avatar" -> (requireActivity() as NavigationActivity).screenNavigation().showScreen(AvatarSelectFragment(), More, 7)
                    "emergency" -> startActivity(android.content.Intent(requireContext(), EmergencyActivity::class.java))
                    "push" -> (requireActivity() as NavigationActivity).screenNavigation().showScreen(PushListFragment(), More, 7)
                    "catalog" -> (requireActivity() as NavigationActivity).screenNavigation().showScreen(ComponentCatalogScreen(), More, 7)
                    "permissions" -> (requireActivity() as NavigationActivity).screenNavigation().showScreen(PermissionFragment(), More, 7)
                    "mapplanner" -> (requireActivity() as NavigationActivity).screenNavigation().showScreen(MapPlannerFragment.create(), ConnectionSearch, 7)
                    "networkmaps" -> {
                        // Runs before the network map screen is created and shown.
                        WorkStatusSupport.init(requireContext())
                        (requireActivity() as NavigationActivity).screenNavigation().showScreen(NetworkMapScreen().apply { arguments = androidx.core.os.bundleOf("EXTRA_GROUP_PREFIX" to null, "EXTRA_SHOW_GROUPKEY" to true) }, More, 7)
                    }
                }
            }
        }
        // The inflated ListView is the fragment's whole view.
        return list
    }
}

/** The about screen: its tab of the used library versions. */
class AboutFragment : TalnolorFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTitle(R.string.haf_more_about)
        return inflater.inflate(R.layout.haf_screen_ticket_tabs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shows a single tab, the library versions.
        TicketPagerAdapter(this).setupTabs(view, R.id.tabhost_history, listOf(TabItem("libraries", R.string.haf_about_library_versions, 0, LibraryVersionsFragment())), false)
    }
}

/** The developer's debug screen: its tabs of the tracking settings and the HCI request log. */
class DebugFragment : TalnolorFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTitle(R.string.haf_more_debug)
        return inflater.inflate(R.layout.haf_screen_ticket_tabs, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the debug screen sets the tab row visible. The about screen leaves it as the layout
        // has it.
        view.requireViewById<View>(R.id.tabs).visibility = View.VISIBLE
        // Tracking settings come first, then the request log.
        TicketPagerAdapter(this).setupTabs(view, R.id.tabhost_history, listOf(TabItem("tracking", R.string.haf_debug_tab_tracking, 0, TrackingSettingsFragment()), TabItem("requests", R.string.haf_debug_tab_requests, 0, RequestLogFragment())), false)
    }
}
