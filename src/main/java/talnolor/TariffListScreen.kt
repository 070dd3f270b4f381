package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import de.talnolor.android.R
import de.talnolor.tariff.TariffItem
import de.talnolor.tariff.xbook.ui.XbookFragment
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import de.talnolor.ticketing.tickeos.MobileShopConnector
import kotlinx.coroutines.launch

/**
 * The fares found by the tariff search, one card each (name and price); a tap on a fare with a
 * link opens it (ExternalLinkMapper, ExternalLinkHandler); one booked in the app opens its booking (XbookFragment);
 * one that the ticketing library sells opens its cart (MobileShopConnector's isTicketAvailable, showProduct).
 */
class TariffListScreen(private val found: List<TariffItem> = emptyList()) : ExternalLinkFragment() {
    /** The fares shown: those [found], kept over a re-creation of the screen (a rotation) in its view model. */
    private lateinit var items: List<TariffItem>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        items = ViewModelProvider(this)[FareListViewModel::class.java].run { fares ?: found.also { fares = it } }
        title = getString(R.string.haf_tariff_list_title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ListView(requireContext()).apply {
            adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_2, android.R.id.text1, items.map { "${it.name}: ${it.price}" })
            setOnItemClickListener { _, _, position, _ ->
                items[position].xbookUrl?.let { url ->
                    val xbook = XbookFragment().apply { arguments = bundleOf("title" to items[position].name, "url" to url) }
                    return@setOnItemClickListener ScreenNavigators.of(this@TariffListScreen).pushScreen(xbook, 7)
                }
                items[position].product?.let { product ->
                    val connector = MobileShopConnector()
                    lifecycleScope.launch {
                        if (connector.isTicketAvailable(requireContext(), product)) connector.showProduct(requireActivity(), product, false, "tariffsearch")
                    }
                    return@setOnItemClickListener
                }
                (ExternalLinkMapper().invoke(items[position]) as ExternalContent?)?.let(ExternalLinkHandler(this@TariffListScreen))
            }
        }
}

/** The fares of a [TariffListScreen], kept while the screen is made again. */
class FareListViewModel : ViewModel() {
    var fares: List<TariffItem>? = null
}
