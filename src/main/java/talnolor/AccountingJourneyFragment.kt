/*
 * Shows an accounting journey as a list of date-range items and, when check-in/out items exist, a
 * Google map. onViewCreated requests the map through MapReadyListener, wires the RecyclerView
 * adapter and collects dateRangeItems into it. lifecycleJourneyCoroutine takes a ready GoogleMap
 * and collects checkInOutItems. Each check-in/out emission toggles map visibility and runs
 * JourneyMapSetupCoroutine. Both collections read one AccountingViewModel owned by the parent
 * fragment.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import de.rendavia.mobility.xixo.ui.R
import de.rendavia.mobility.xixo.ui.databinding.EosMobXixoFragmentAccountingJourneyBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AccountingJourneyFragment : Fragment(R.layout.eos_mob_xixo__fragment_accounting_journey) {

    internal val binding by FragmentViewBindingDelegate(
        { viewLifecycleOwner },
        { EosMobXixoFragmentAccountingJourneyBinding.bind(requireView()) }
    )
    /**
     * Scoped to the parent fragment, so sibling fragments under the same parent get this same
     * instance.
     */
    private val viewModel: AccountingViewModel by viewModels(::requireParentFragment) { AccountingViewModelFactory }

    override fun onAttach(context: Context) {
        ComponentResolver.resolve(context, XixoUiComponent::class.java)
        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (childFragmentManager.findFragmentById(R.id.accountingJourneyMap) as? SupportMapFragment)?.getMapAsync(MapReadyListener(this))
        val itemAdapter = AccountingJourneyAdapter(AccountingJourneyDiffCallback)
        initMapLoader(MapLoader())
        binding.accountingJourneyRecycler.adapter = itemAdapter

        // Collection restarts on each STARTED and is cancelled below it, so the list updates only
        // while the view is started.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.dateRangeItems.collect {
                    itemAdapter.submitList(it)
                }
            }
        }
    }

    /**
     * repeatOnLifecycle suspends the caller until the view lifecycle is destroyed, so callers must
     * launch this in its own coroutine.
     */
    internal suspend fun lifecycleJourneyCoroutine (googleMap: GoogleMap) {
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModel.checkInOutItems
                .collect {
                    binding.accountingJourneyMap.visibility =
                        if (it.isNotEmpty()) View.VISIBLE else View.GONE

                    // An empty emission only hides the map with GONE, and map setup runs only for
                    // a non-empty list.
                    if (it.isNotEmpty()) {
                        withContext(Dispatchers.Main) {
                            JourneyMapSetupCoroutine(it, this@AccountingJourneyFragment, googleMap)()
                        }
                    }
                }
        }
    }

}
