/*
 * Builds a station board's info tab from the view model it shares with the board's other tabs. It
 * binds the phone and pricing modules to the board's location. When that location has no info
 * texts, it looks the name up by LOC_MATCH and binds again. The text names the station and lists
 * the products it offers.
 */
package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import de.talnolor.android.R
import de.talnolor.ui.view.PhoneContentModuleView
import de.talnolor.ui.view.PricingDescriptionContentModuleView

/** The info tab of a station board: the station and the products that call there, its phone number and prices. */
class StationInfoFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view model is keyed to the parent fragment, so every tab of the board gets the same
        // one.
        val viewModel = StationTableViewModel.create(requireActivity(), requireParentFragment(), requireArguments())
        val view = inflater.inflate(R.layout.haf_view_station_info, container, false)
        val text = view.requireViewById<TextView>(R.id.text_station_info)
        val bind = { location: GeoPoint2 ->
            view.requireViewById<PhoneContentModuleView>(R.id.module_phone).bindLocation(location)
            view.requireViewById<PricingDescriptionContentModuleView>(R.id.module_pricing).bindLocation(location)
        }
        viewModel.location?.let { location ->
            bind(location)
            // a station known only by its name gets its details by LOC_MATCH
            if (location.infoTexts.isEmpty()) viewLifecycleOwner.lifecycleScope.launch {
                // A failed search, or no result with exactly the same name, keeps the first
                // binding.
                HciLocationRepository(HciConfigurationProvider.getConfiguration(requireContext()))
                    .locationMatchSearch(LocationMatchRequest(location.name, 1)).getOrNull()
                    ?.firstOrNull { it.name == location.name }?.let(bind)
            }
        }
        // Names are chosen by bit index: name i is kept when bit i is in the mask, so mask 5 keeps
        // names 0 and 2.
        viewModel.availableProducts.observe(viewLifecycleOwner) { products ->
            val names = resources.getStringArray(R.array.haf_product_names).filterIndexed { bit, _ -> products.intersects(ProductMask(1 shl bit)) }
            text.text = getString(R.string.haf_station_info_text, viewModel.location?.name, names.joinToString(", "))
        }
        return view
    }
}
