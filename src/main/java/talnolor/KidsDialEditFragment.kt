/*
 * Shows a screen for editing the dial, whose slots a KidsDialAdapter places on a circular layout.
 * onCreateView inflates the view and sizes the layout to the adapter's slot count. It then wires
 * DialEditCallbacks and observes the quick-access history and the current avatar for as long as
 * the view lives. onDestroyView drops the view and the adapter. The callbacks open the add screen
 * or the favorite-location screen.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider

import de.talnolor.android.R
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.data.history.putSmartLocationCandidate
import de.talnolor.ui.view.CircularLayout

/**
 * Lets the user edit the dial items.
 */
open class KidsDialEditFragment : TalnolorFragment() {
    /**
     * Set only between onCreateView and onDestroyView and null otherwise, as is the adapter below.
     */
    var dialView: View? = null
    var adapter: KidsDialAdapter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Sets the inherited attached flag once the fragment has a context.
        attached = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialView = inflater.inflate(R.layout.haf_screen_dial_edit, container, false)
        setTitle(getString(R.string.haf_kids_dial_edit_screen_title))

        val circularLayout = dialView!!.findViewById<CircularLayout>(R.id.kidsapp_selection_circle)

        val context = context
        // Reads the configured item count, with 5 passed as the default.
        val numberOfItems = AppConfig.instance.properties.get("TAKEMETHERE_MAX_ITEM_COUNT", 5)
        adapter = KidsDialAdapter(numberOfItems, context)
        // Uses the adapter's slot count, not numberOfItems directly, so the layout has exactly as
        // many children as the adapter fills.
        circularLayout.fixedChildCount = adapter!!.slotCount
        // Half of one slot's angle; with 6 slots this is 360 / 6 / 2 = 30, so the start angle
        // becomes 300.
        val startAngle = (360.toFloat() / adapter!!.slotCount.toFloat()) / 2f
        circularLayout.startAngle = 270f + startAngle
        adapter!!.callbacks = DialEditCallbacks()
        circularLayout.setAdapter(adapter)
        val quickAccessHistory = History.getQuickAccessLocationHistory()
        // The observer is bound to the view lifecycle, so it stops once the view is destroyed and
        // does not outlive dialView.
        quickAccessHistory.liveItems.observe(viewLifecycleOwner, QuickAccessObserver(this))

        // The view model is scoped to this fragment, so it survives view recreation while its
        // observer follows the view lifecycle.
        ViewModelProvider.create(this)[AvatarViewModel::class].currentAvatar.observe(viewLifecycleOwner, MapObserver(this, 0))
        return dialView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops references to the destroyed view hierarchy so the fragment doesn't keep it alive.
        dialView = null
        adapter = null
    }

    override fun supportsLegacyBottomNavigation(): kotlin.Boolean {
        return false
    }

    override fun supportsNavigationDrawer(): kotlin.Boolean {
        return false
    }

    inner class DialEditCallbacks : BaseDialAdapter.Callbacks {
        override fun onAddClicked() {
            FragmentNavigation.of(this@KidsDialEditFragment)
                .navigate(TakeMeThereFragment(), 7)
        }

        override fun onFavoriteClicked(candidate: SmartLocationCandidate?) {
            // A null candidate is ignored and nothing opens.
            if (candidate != null) {
                val navigation = FragmentNavigation.of(this@KidsDialEditFragment)
                val fragment = FavoriteLocationFragment()
                val arguments = Bundle()
                // The candidate and the quick-access flag travel to the favorite screen only
                // through these argument keys.
                arguments.putSmartLocationCandidate("FavoriteLocationViewModel.originalLocation", candidate)
                arguments.putBoolean("FavoriteLocationViewModel.quickAccess", true)
                fragment.arguments = arguments
                navigation.show(fragment, null, 7)
            }
        }
    }
}
