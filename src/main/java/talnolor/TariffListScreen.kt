package talnolor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import de.talnolor.android.R
import de.talnolor.tariff.TariffItem

/**
 * The fares found by the tariff search, one card each (name and price); a tap on a fare with a
 * link opens it (ExternalLinkMapper, ExternalLinkHandler).
 */
class TariffListScreen(private val items: List<TariffItem> = emptyList()) : ExternalLinkFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.haf_tariff_list_title)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ListView(requireContext()).apply {
            adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_2, android.R.id.text1, items.map { "${it.name}: ${it.price}" })
            setOnItemClickListener { _, _, position, _ ->
                (ExternalLinkMapper().invoke(items[position]) as ExternalContent?)?.let(ExternalLinkHandler(this@TariffListScreen))
            }
        }
}
