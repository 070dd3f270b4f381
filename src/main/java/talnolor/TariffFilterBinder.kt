/*
 * Binds a new tariff filter state to the screen and rebuilds the filter rows from it. It first
 * stores the state on the screen. If screen data exists and the first group has at least one item,
 * it inflates one view per non-empty row. Appearance ordinal 0 becomes a label-and-value selector,
 * ordinal 1 becomes a two-button radio switch, and any other ordinal is skipped. The filter view's
 * visibility then follows whether any row was added, and `refreshContent` runs in every case where
 * no exception was thrown.
 */
package talnolor

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.tariff.TariffScreenViewModel
import de.talnolor.utils.TalnolorTextUtils
import de.talnolor.utils.ViewUtils
import java.util.Locale

class TariffFilterBinder(private val screen: TariffScreenViewModel) : (Any?) -> Unit {
    override fun invoke(input: Any?) {
        // Any input that is not a `TariffFilterState` throws `ClassCastException` here, before
        // anything is stored.
        val filterState = input as TariffFilterState
        val currentScreen = screen
        currentScreen.filterState = filterState
        // With no screen state yet, all row building and the visibility update are skipped, but
        // the filter state is already stored and the content is still refreshed.
        val state = currentScreen.tariffScreenViewModel.screenState.value
        if (state != null) {
            val filters = filterState.filters
            val selection = filterState.selection
            val groups = state.groups
            val model = AutoValueFiltersModel(groups, filters, selection, currentScreen)
            val container: ViewGroup = currentScreen.filterContainer
            var hasRows: Boolean
            // Filters are only shown when the first group offers at least one item
            if (groups.isNotEmpty() && groups[0].entries.isNotEmpty() &&
                groups[0].entries[0].content.items.isNotEmpty()
            ) {
                // Old rows are removed first, so binding again replaces the rows instead of
                // appending duplicates.
                container.removeAllViews()
                val inflater = LayoutInflater.from(container.context)
                hasRows = false
                for (row in filters.rows) {
                    // Empty rows add no view and do not set `hasRows`.
                    if (row.isEmpty()) {
                        continue
                    }
                    val rowView = inflater.inflate(R.layout.haf_tariff_filter_row, container, false) as ViewGroup
                    for (filter in row) {
                        // The enum ordinal selects the widget. Ordinal 1 is the switch handled in
                        // this branch, and ordinal 0 falls through to the selector below.
                        val ordinal = filter.appearance.ordinal
                        val current = model.selection
                        if (ordinal != 0) {
                            if (ordinal != 1) {
                                continue
                            }
                            val switchGroup =
                                inflater.inflate(R.layout.haf_tariff_filter_switch, rowView, false) as RadioGroup
                            rowView.addView(switchGroup)
                            val options = filter.options
                            val filterId = filter.id
                            // Any option count other than two throws, which aborts the whole
                            // binding, including the visibility update and `refreshContent`.
                            if (options.size != 2) {
                                throw ConfigurationException(
                                    "filter $filterId has an invalid number of options for appearance SWITCH"
                                )
                            }
                            val labels = TariffFilterTexts.optionLabels(inflater.context, filter)
                            val buttonIds = AutoValueFiltersModel.switchButtonIds
                            for (i in 0 until 2) {
                                val button = switchGroup.findViewById<RadioButton>(buttonIds[i])
                                button.text = labels[i]
                                // The description resource name is built from the filter id and
                                // the option, then lowercased with `Locale.ROOT` so the result
                                // does not depend on the device locale.
                                button.contentDescription = TalnolorTextUtils.getResourceStringByName(
                                    button.context,
                                    String.format("haf_tariff_filter_option_desc_%s_%s", filterId, options[i])
                                        .lowercase(Locale.ROOT),
                                    -1
                                )
                            }
                            // The selected index indexes a two-entry id array, so it has to be 0
                            // or 1.
                            switchGroup.check(buttonIds[current.selectedIndex(filter)])
                            // The listener is attached after `check`, so setting the initial
                            // selection does not fire it.
                            switchGroup.setOnCheckedChangeListener(FilterSwitchListener(model, filter))
                            continue
                        }
                        val view = inflater.inflate(R.layout.haf_tariff_filter_selection, rowView, false)
                        rowView.addView(view)
                        val labelView = view.findViewById<TextView>(R.id.text_tariff_filter_label)
                        labelView.text = TariffFilterTexts.filterLabel(labelView.context, filter)
                        val labels = TariffFilterTexts.optionLabels(inflater.context, filter)
                        val valueView = view.findViewById<TextView>(R.id.text_tariff_filter_value)
                        // The value text shows the label at the currently selected index, so that
                        // index must be within the option labels.
                        valueView.text = labels[current.selectedIndex(filter)]
                        view.setOnClickListener(MultiActionClickListener(1, model, filter, valueView, labels))
                    }
                    container.addView(rowView)
                    // Set only once a non-empty row has actually been added to the container.
                    hasRows = true
                }
            } else {
                hasRows = false
            }
            // The filter view is hidden when no row was built or when the first group offers no
            // items.
            ViewUtils.setVisible(currentScreen.filterView, hasRows)
        }
        // Runs whether or not screen state was present.
        currentScreen.refreshContent()
    }
}
