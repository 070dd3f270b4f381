package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import de.talnolor.android.R

/** The info tab of a station board: the station and the products that call there. */
class StationInfoFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val viewModel = StationTableViewModel.create(requireActivity(), requireParentFragment(), requireArguments())
        val text = TextView(requireContext()).apply { id = R.id.text_station_info }
        viewModel.availableProducts.observe(viewLifecycleOwner) { products ->
            val names = resources.getStringArray(R.array.haf_product_names).filterIndexed { bit, _ -> products.intersects(ProductMask(1 shl bit)) }
            text.text = getString(R.string.haf_station_info_text, viewModel.location?.name, names.joinToString(", "))
        }
        return text
    }
}
