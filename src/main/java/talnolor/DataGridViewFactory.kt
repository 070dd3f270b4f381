/*
 * Builds a vertical LinearLayout holding one DynamicDataGridLayout for each data grid of a
 * location, and returns it wrapped in a ViewHolder; getDescription always returns null.
 */
package talnolor

import android.content.Context
import android.widget.LinearLayout
import de.talnolor.ui.view.DynamicDataGridLayout

class DataGridViewFactory(val context: Context) : LocationViewFactory {
    override fun createView(location: GeoPoint2): ViewHolder? {
        // An empty grid list returns null, so no empty container is created.
        return location.dataGrids.takeIf { it.isNotEmpty() }?.let {
            val container = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
            }

            location.dataGrids.forEach {
                val gridLayout = DynamicDataGridLayout(container.context, null).apply {
                    setDataGrid(it)
                }
                container.addView(gridLayout)
            }

            ViewHolder(container)
        }
    }

    override fun getDescription(location: GeoPoint2): String? = null
}
