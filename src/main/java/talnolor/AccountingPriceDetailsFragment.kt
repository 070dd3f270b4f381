/*
 * Shows price detail rows in a RecyclerView, fed from an AccountingViewModel shared with the
 * parent fragment. onViewCreated sets up the adapter. Then, whenever the view lifecycle is at
 * least STARTED, it collects priceDetailItems and passes each emitted list to submitList.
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
import de.rendavia.mobility.xixo.ui.R
import kotlinx.coroutines.launch

class AccountingPriceDetailsFragment: Fragment(R.layout.eos_mob_xixo__fragment_accounting_price_details) {

  /**
   * The binding is created from requireView(), so reading it before the view exists throws instead
   * of returning null.
   */
  val binding by ViewBindingDelegate({ viewLifecycleOwner }, { EosMobXixoFragmentAccountingPriceDetailsBinding.bind(requireView()) })
  /**
   * The ViewModel is scoped to the parent fragment. This fragment must therefore be nested inside
   * another fragment, and it shares the same instance as its siblings.
   */
  internal val viewModelDelegate = viewModels<AccountingViewModel>(::requireParentFragment)
  override fun onAttach(context: Context) {
    // Resolves the xixo UI component for this context
    ComponentProvider.get(context, XixoUiComponent::class.java)
    super.onAttach(context)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val adapter = AccountingPriceDetailAdapter(PriceDetailClickHandler(0, this))
    binding.recyclerView.adapter = adapter
    viewLifecycleOwner.lifecycleScope.launch {
      // Collection is cancelled when the view stops and restarted when it starts again, so lists
      // are not submitted to a stopped view.
      viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        viewModelDelegate.value.priceDetailItems.collect { adapter.submitList(it) }
      }
    }
  }
}
