package talnolor

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.talnolor.utils.RealtimeFormatter

/** The schedule a row belongs to. */
class RowModel

/** What one schedule row stands for. */
class RowData

object ScheduleRowComposables {
    /**
     * One row of [model]'s schedule: the text [formatter] makes of [data]; a tap hands [data] to
     * [onClick], a long press to [onLongClick], and [onBind] gets it each time the row shows new data. Java's restart lambda calls it in composer form.
     */
    @OptIn(ExperimentalFoundationApi::class)
    @Composable
    @JvmStatic
    fun ScheduleRow(
        model: RowModel, data: RowData, formatter: (RowData) -> Any?, realtimeFormatter: RealtimeFormatter,
        onClick: (RowData) -> Unit, onLongClick: (RowData) -> Unit, onBind: (RowData) -> Unit,
    ) {
        LaunchedEffect(data) { onBind(data) }
        Row(
            Modifier.fillMaxWidth()
                .combinedClickable(onLongClick = { onLongClick(data) }, onClick = { onClick(data) })
                .padding(horizontal = 16.dp, vertical = 8.dp)
        ) {
            Text(formatter(data)?.toString().orEmpty())
        }
    }

}
