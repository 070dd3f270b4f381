/*
 * Supplies the country picker. The view model filters every ISO country by a search text, the
 * adapter shows each country and reports taps, and a view binding holds the screen's views. The
 * localized, name-sorted list is built once at construction. setQueryInput updates a state flow,
 * and countryItems maps each query to a filtered list in the adapter's item type. Smaller helpers
 * declare view-model factories for address screens and look up child views by id.
 */
package talnolor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import de.rendavia.mobility.customer.ui.R
import eos.uptrade.ui_components.EosUiSearchField
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

/** The component that gives the address screens their view models. */
interface AddressEditArguments {
    fun viewModelFactory(): ZvpViewModelFactory.Factory

    fun createAddressListViewModel(): ZvpViewModelFactory.Factory
}

internal typealias FragmentViewBindingDelegate<T> = LifecycleBindingDelegate<T>

/** Finds a view below [view] by [id]. */
object ViewFinder {
    // Returns null when no descendant has the id.
    fun findChildViewById(id: Int, view: View): View? = view.findViewById(id)
}

/** A country by its ISO code, named in the user's language. */
data class Country(val code: String, val name: String)

/** The countries of an address, searched by name or code. */
class CountrySelectionViewModel(locale: Locale) : ViewModel() {
    sealed class CountryListItem {
        data class CountryItem(val country: Country) : CountryListItem()
    }

    /**
     * Locale("", code) names each country in the given locale, so the sort order follows the
     * user's language.
     */
    private val countries = Locale.getISOCountries().map { Country(it, Locale("", it).getDisplayCountry(locale)) }.sortedBy { it.name }

    private val query = MutableStateFlow("")

    /**
     * The query is trimmed, and an empty one keeps every country. Names match anywhere ignoring
     * case, but codes only as a whole. For example, "de" matches code DE and any name containing
     * "de".
     */
    val countryItems: Flow<List<CountryListItem>> = query.map { text ->
        val q = text.trim()
        countries.filter { q.isEmpty() || it.name.contains(q, ignoreCase = true) || it.code.equals(q, ignoreCase = true) }
            .map { CountryListItem.CountryItem(it) }
    }

    fun setQueryInput(text: String) {
        query.value = text
    }
}

/** The country list: one row per country; a tap picks it. */
class CountryListAdapter(private val onClick: (CountrySelectionViewModel.CountryListItem.CountryItem) -> Unit) :
    ListAdapter<CountrySelectionViewModel.CountryListItem, CountryListAdapter.Holder>(Diff) {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * The cast requires the inflated layout's root to be a TextView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.eos_mob_customer__list_item_country, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        /**
         * The cast holds because CountryItem is the sealed class's only subclass.
         */
        val item = getItem(position) as CountrySelectionViewModel.CountryListItem.CountryItem
        holder.text.text = item.country.name
        /**
         * The listener is replaced on each bind, so a recycled row reports its current country.
         */
        holder.text.setOnClickListener { onClick(item) }
    }

    private object Diff : DiffUtil.ItemCallback<CountrySelectionViewModel.CountryListItem>() {
        /**
         * Each country appears once, so plain equality serves as identity here.
         */
        override fun areItemsTheSame(oldItem: CountrySelectionViewModel.CountryListItem, newItem: CountrySelectionViewModel.CountryListItem) = oldItem == newItem
        override fun areContentsTheSame(oldItem: CountrySelectionViewModel.CountryListItem, newItem: CountrySelectionViewModel.CountryListItem) = oldItem == newItem
    }
}

/** Layout eos_mob_customer__fragment_country_selection. */
class EosMobCustomerFragmentCountrySelectionBinding(
    private val rootView: ConstraintLayout,
    val countryList: RecyclerView,
    val countrySearch: EosUiSearchField,
) : ViewBinding {
    override fun getRoot(): View = rootView
}
