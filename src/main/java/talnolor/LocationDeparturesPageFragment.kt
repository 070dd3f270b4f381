package talnolor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.getRequestParams
import de.talnolor.utils.putRequestParams
import kotlinx.coroutines.launch

/** A product class on a board, named, and whether its journeys are shown. */
class ProductToggle(val cls: Int, val name: String, val shown: Boolean)

/** The departures of a location's board without the hidden product classes. */
class LocationDeparturesAdapter : RecyclerView.Adapter<LocationDeparturesAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    private var table: StationTable? = null
    private var names: Array<String> = emptyArray()
    private var hidden: List<Int> = emptyList()
    private var rows: List<StationEntry> = emptyList()

    /** Shows [table] without the journeys of the product classes [hidden]. */
    fun setData(table: StationTable, context: Context, hidden: List<Int>) {
        this.table = table
        names = context.resources.getStringArray(R.array.haf_product_names)
        setHidden(hidden)
    }

    fun setHidden(hidden: List<Int>) {
        this.hidden = hidden
        @Suppress("UNCHECKED_CAST")
        rows = (table?.items.orEmpty() as List<StationEntry>).filter { it.product.cls !in hidden }
        notifyDataSetChanged()
    }

    /** The product classes on the board, in the order of their bits, each with whether it is shown. */
    val productSelection: List<ProductToggle>
        get() = table?.entries.orEmpty().map { it.product.cls }.distinct().sorted().map { cls ->
            ProductToggle(cls, names.getOrNull(Integer.numberOfTrailingZeros(cls)) ?: cls.toString(), cls !in hidden)
        }

    /** The rows shown, as their texts. */
    val rowTexts: List<String> get() = rows.map(::text)

    private fun text(entry: StationEntry): String {
        val time = (entry.info.realtimeDeparture ?: entry.info.scheduledDeparture)?.time.toString()
        return "$time ${entry.product.line.name} → ${entry.product.destination}"
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TextView(parent.context))

    override fun getItemCount() = rows.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = text(rows[position])
    }
}

/**
 * The departures of a location (argument: its request params): loaded each time the page starts
 * (LocationDeparturesStartRequest), filtered by the product classes the user unticks, which
 * stay hidden on other locations' pages too; a summary tells which are shown.
 */
class LocationDeparturesPageFragment : BaseFragment() {

    val departuresAdapter = LocationDeparturesAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val params = requireArguments().getRequestParams(ARG_PARAMS)!!
        title = params.startLocation?.name
        lifecycleScope.launch { LocationDeparturesStartRequest(this@LocationDeparturesPageFragment, params).start() }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_location_departures, container, false)
        view.requireViewById<RecyclerView>(R.id.location_departures_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = departuresAdapter
        }
        return view
    }

    /** A load runs ([loadMore]) or ended with [message] (empty: none). */
    fun onReload(reloadVisible: Boolean, loadMore: Boolean, message: CharSequence) {
        val view = view ?: return
        ViewUtils.setVisible(view.requireViewById(R.id.location_departures_loading), loadMore)
        view.requireViewById<TextView>(R.id.location_departures_message).let {
            it.text = message
            ViewUtils.setVisible(it, message.isNotEmpty())
        }
    }

    /** One box per product class of the board; unticking one hides its journeys. */
    fun applyProductSelection(selection: List<ProductToggle>) {
        val view = view ?: return
        onReload(reloadVisible = false, loadMore = false, message = "")
        val boxes = view.requireViewById<LinearLayout>(R.id.location_departures_products)
        boxes.removeAllViews()
        for (product in selection) boxes.addView(CheckBox(requireContext()).apply {
            text = product.name
            isChecked = product.shown
            setOnCheckedChangeListener { _, checked ->
                val hidden = ProductFilterRepository.hiddenProducts.value.filter { it != product.cls } + listOfNotNull(product.cls.takeUnless { checked })
                ProductFilterRepository.hiddenProducts.value = hidden
                departuresAdapter.setHidden(hidden)
                showSummary(departuresAdapter.productSelection)
            }
        })
        showSummary(selection)
    }

    private fun showSummary(selection: List<ProductToggle>) {
        view?.requireViewById<TextView>(R.id.location_departures_filter_summary)?.text =
            if (selection.all { it.shown }) getString(R.string.haf_location_departures_filter_all)
            else getString(R.string.haf_location_departures_filter_shown, selection.filter { it.shown }.joinToString { it.name })
    }

    companion object {
        private const val ARG_PARAMS = "LocationDeparturesPageFragment.params"

        /** The page of the departures at [location]. */
        fun create(location: GeoPoint2) = LocationDeparturesPageFragment().apply {
            arguments = Bundle().putRequestParams(ARG_PARAMS, RequestParams(startLocation = location))
        }
    }
}
