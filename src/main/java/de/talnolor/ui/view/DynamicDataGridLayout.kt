package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import talnolor.DataGrid

/** Shows a [DataGrid]: its title, then one table row per row of cells. */
class DynamicDataGridLayout(context: Context, attrs: AttributeSet?) : TableLayout(context, attrs) {

    fun setDataGrid(grid: DataGrid) {
        removeAllViews()
        grid.title?.let { addView(TextView(context).apply { text = it }) }
        for (row in grid.rows) {
            addView(TableRow(context).apply { row.forEach { cell -> addView(TextView(context).apply { text = cell }) } })
        }
    }
}
