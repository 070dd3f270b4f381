/*
 * Lets the user pick a country from a searchable list. While the view is at least started, the
 * view model's country items feed the adapter. Search edits go back to the view model as query
 * input, and a tap publishes the country code as a fragment result.
 */
package talnolor

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import de.rendavia.mobility.customer.ui.R
import eos.uptrade.ui_components.EosUiSearchField
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

/**
 * A [Fragment] to allow the selection of a country.
 */
class CountrySelectionFragment : Fragment(R.layout.eos_mob_customer__fragment_country_selection) {

    private val viewModel: CountrySelectionViewModel by viewModels {
        // Resolved lazily on first access, so requireContext needs the fragment to be attached by
        // then.
        DependencyResolver.getComponent(requireContext(), AddressEditArguments::class.java).viewModelFactory().create(this, null)
    }

    private val binding by FragmentViewBindingDelegate({ viewLifecycleOwner }) {
        val view = requireView()
        // The same id variable is reused so that the exception below names whichever view was
        // missing: countryList if the first lookup fails, countrySearch if the second does.
        var id = R.id.countryList
        val countryList = ViewFinder.findChildViewById(id, view) as RecyclerView?
        if (countryList != null) {
            id = R.id.countrySearch
            val countrySearch = ViewFinder.findChildViewById(id, view) as EosUiSearchField?
            if (countrySearch != null) {
                return@FragmentViewBindingDelegate EosMobCustomerFragmentCountrySelectionBinding(view as ConstraintLayout, countryList, countrySearch)
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = CountryListAdapter(::onCountryClick)
        binding.countryList.adapter = adapter

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection pauses below STARTED and resumes on return, scoped to the view lifecycle.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.countryItems.collect { newItems ->
                    adapter.submitList(newItems) {
                        // Posted so that the jump to the top runs after the committed list is laid
                        // out, keeping each new filter result visible from its first entry.
                        binding.countryList.post {
                            binding.countryList.scrollToPosition(0)
                        }
                    }
                }
            }
        }

        binding.countrySearch.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The whole current text is sent on each change, and a null text becomes an empty
                // string.
                viewModel.setQueryInput(s?.toString() ?: "")
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    // -- event handlers

    private fun onCountryClick(item: CountrySelectionViewModel.CountryListItem.CountryItem) {
        // Forward the selected country code as fragment result.
        val bundle = Bundle().apply {
            putString("COUNTRY_CODE", item.country.code)
        }
        // The listener must use the same request and bundle keys, and the result is set before
        // popping back.
        parentFragmentManager.setFragmentResult("COUNTRY_REQUEST", bundle)
        findNavController().popBackStack()
    }
}
