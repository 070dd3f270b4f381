/*
 * Shows one filter group's options in a dialog and lets the user change their values through
 * FilterViewModel. onCreate passes the fragment arguments to the ViewModel: the root filter id
 * and, if present, previously modified option values. Content renders a header with the group name
 * and a close icon that dismisses the dialog, followed by the option list. Edits in the list go
 * back through setOptionValue, and the footer receives the same ViewModel.
 */
package talnolor

import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.fragment.app.viewModels
import de.talnolor.android.R
import de.talnolor.utils.JsonParcel
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

class FilterOptionsFragment : ComposeFragment() {
    val viewModel by viewModels<FilterViewModel>()

    @Composable
    override fun Content(topPadding: Dp, bottomPadding: Dp) {
        // Starts as null, so the header title is empty and the option list is absent until a group
        // is emitted.
        val filterGroup by viewModel.filterGroup.collectAsState(initial = null)
        val values by viewModel.values.collectAsState(initial = emptyMap())
        Column(
            modifier = Modifier
                .padding(top = topPadding, bottom = bottomPadding)
                .background(AppTheme.colors.surface.color, RectangleShape)
                .surfaceBorder(LocalSurfaceBorder.current, AppTheme.colors, 0)
        ) {
            DialogHeader(
                style = DialogHeaderStyle.DEFAULT,
                title = filterGroup?.info?.name ?: "",
                icon = painterResource(R.drawable.nxt_cross),
                iconContentDescription = stringResource(R.string.nxt_a11y_button_close),
                onIconClick = { dismiss() },
            )
            filterGroup?.let { group ->
                FilterOptionList(
                    group.options,
                    values,
                    onValueChange = { id, value -> viewModel.setOptionValue(id, value) }
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getString("rootFilterId")?.let { viewModel.setRootFilterId(it) }
        // The parcel carries the option map either as a JSON string, decoded with the
        // String-to-Int map serializer below, or as a map that is already built; when either path
        // yields null, values keeps its current content.
        arguments?.getParcelableCompat("modifiedOptions", JsonParcel::class.java)?.let { options ->
            when (val content = options.content) {
                is JsonParcel.Payload.FromBundle -> content.json?.let {
                    Json.decodeFromString(modifiedOptionsSerializer, it)
                }
                is JsonParcel.Payload.FromSerializableX -> content.data as Map<String, Int>?
            }
        }?.let { viewModel.values.value = it }
    }


    @Composable
    override fun defaultDialogConfig(defaultConfig: DialogConfig): DialogConfig =
        DialogConfig(footer = { FilterFooter(viewModel) })

    companion object {
        private val modifiedOptionsSerializer = MapSerializer(String.serializer(), Int.serializer())
    }
}
