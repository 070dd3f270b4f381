package talnolor

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.os.bundleOf
import androidx.fragment.app.findFragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModel
import de.talnolor.android.R
import de.talnolor.data.ProductFilter
import de.talnolor.model.FilterControl
import de.talnolor.model.FilterGroup
import de.talnolor.model.FilterOption
import de.talnolor.utils.JsonParcel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

/**
 * The options of one filter group of the server's product filters (ConfigStore.serverInfo), the
 * first one unless a root filter is set; [values] holds each option's value (1 chosen, 0 not),
 * from the options' defaults.
 */
class FilterViewModel : ViewModel() {
    private val filters: List<ProductFilter> = ConfigStore.serverInfo?.products.orEmpty()
    private val rootFilterId = MutableStateFlow(filters.firstOrNull()?.id)

    val filterGroup: Flow<FilterGroup?> = rootFilterId.map { id -> filters.firstOrNull { it.id == id }?.let(::toGroup) }

    val values = MutableStateFlow(filters.flatMap { it.options }.associate { it.value to if (it.isDefault) 1 else 0 })

    fun setRootFilterId(id: String) {
        rootFilterId.value = id
    }

    fun setOptionValue(id: String, value: Int) {
        values.value = values.value + (id to value)
    }

    private fun toGroup(filter: ProductFilter) = FilterGroup(
        filter.id,
        FilterControl.Plain(0, filter.id, null, null),
        filter.options.map { FilterOption(FilterControl.CheckBox(0, it.name, null, null), 1, 0, emptyList(), it.value) },
    )

    companion object {
        /** The fragment result key of the modified options (argument "modifiedOptions" of the result bundle). */
        const val RESULT_KEY = "de.talnolor.fragmentresults.FILTER_OPTIONS"
    }
}

/** A check box for each option, ticked by its value. */
@Composable
fun FilterOptionList(options: List<FilterOption>, values: Map<String, Int>, onValueChange: (String, Int) -> Unit) {
    for (option in options) {
        val id = option.id ?: continue
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            Checkbox(checked = (values[id] ?: 0) > 0, onCheckedChange = { onValueChange(id, if (it) 1 else 0) })
            Text(option.control?.name.orEmpty())
        }
    }
}

/** Hands the modified options back to the opener ([FilterViewModel.RESULT_KEY]) and closes the dialog. */
@Composable
fun FilterFooter(viewModel: FilterViewModel) {
    val values = viewModel.values.collectAsState().value
    val view = LocalView.current
    Button(onClick = {
        val fragment = view.findFragment<ComposeFragment>()
        fragment.setFragmentResult(FilterViewModel.RESULT_KEY, bundleOf("modifiedOptions" to JsonParcel.serialize(values)))
        fragment.dismiss()
    }, modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        Text(stringResource(R.string.haf_filter_apply))
    }
}
