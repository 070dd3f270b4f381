/*
 * Hosts the accounting screen, with its dependencies injected on attach and view-model errors
 * routed to a handler from onCreate. When its view is created, it shows a cross-border notice
 * taken from the arguments and sets up a tabbed pager that cannot be swiped. While the view is at
 * least STARTED, it collects two view-model flows: one switches between a loading spinner and the
 * content, and the other fills in the total sum.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.tabs.TabLayoutMediator
import de.rendavia.mobility.xixo.ui.R
import de.rendavia.mobility.xixo.ui.databinding.EosMobXixoFragmentAccountingBinding
import javax.inject.Inject
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

public class AccountingFragment :
    Fragment(R.layout.eos_mob_xixo__fragment_accounting) {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val binding by viewBinding(EosMobXixoFragmentAccountingBinding::bind)
    private val viewModel: AccountingViewModel by viewModels { viewModelFactory }

    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach, so viewModelFactory is set before the lazy
        // viewModel is first read in onCreate; reading it any earlier would hit an uninitialized
        // lateinit.
        ComponentLocator.get(context, XixoComponent::class.java).inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        onErrorFlow(viewModel.uiState, viewErrorHandler = AccountingErrorHandler(this))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing arguments bundle and a missing key both give false, which keeps the message
        // box hidden.
        binding.crossBorderMessageBox.isVisible =
            arguments?.getBoolean(IS_CROSS_BORDER_ARG) ?: false

        // Swiping cannot change pages, so the tabs, through the mediator below, are the only way
        // to switch pages.
        binding.viewPager2.isUserInputEnabled = false
        binding.viewPager2.adapter = AccountingPagerAdapter(this)

        // With true as autoRefresh, tabs are rebuilt when the adapter's data changes; attach needs
        // the adapter already set, so it must follow the line above.
        TabLayoutMediator(
            binding.tabLayout,
            binding.viewPager2,
            true,
            AccountingTabConfigurator(this),
        ).attach()

        // repeatOnLifecycle cancels both collectors when the view falls below STARTED and restarts
        // them on return, so binding is only touched while the view exists.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Success is inverted into a loading flag: isSuccess false shows the spinner and
                // hides the layout, and true does the reverse.
                viewModel.isSuccess.map(Boolean::not).onEach { isLoading ->
                    binding.accountingLayout.isVisible = isLoading.not()
                    binding.accountingLoadingCircle.isVisible = isLoading
                }.launchIn(this)

                // A null total hides the view, so the fallback text is visible only for a non-null
                // total whose amount is null.
                viewModel.total.onEach { sum ->
                    binding.sumBigView.isVisible = sum != null
                    binding.sumBigView.label = sum?.amount?.format("EUR")
                        ?: getText(R.string.eos_mob_xixo__accounting_number_fallback)
                }.launchIn(this)
            }
        }
    }

    public companion object {

        /**
         * Each key is the class's Java name plus a suffix, for example
         * "talnolor.AccountingFragment.IS_CROSS_BORDER".
         */
        public val TICKET_ID_ARG: String = AccountingFragment::class.java.name
            .plus(".TICKET_ID")

        public val IS_CROSS_BORDER_ARG: String = AccountingFragment::class.java.name
            .plus(".IS_CROSS_BORDER")
    }
}
