/*
 * Shows map layers as product checkboxes in a RecyclerView list, with ProductDiffCallback handling
 * diffing. Each holder inflates the item layout and resizes its icon once. bind then pushes a
 * LayerItem's icon, text and checked state into a lazily built checkbox.
 */
package talnolor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.ui.view.ProductCheckBox
import de.talnolor.utils.Bindable

class MapLayerSelectAdapter(private val onCheckedChange: OnCheckedChangeListener) :
    ListAdapter<LayerItem, MapLayerSelectAdapter.LayerViewHolder>(ProductDiffCallback) {

    override fun onBindViewHolder(holder: LayerViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LayerViewHolder {
        return LayerViewHolder(
            onCheckedChange,
            LayoutInflater.from(parent.context).inflate(
                R.layout.haf_view_map_layer_select_item,
                parent,
                false
            )
        )
    }

    class LayerViewHolder(onCheckedChange: OnCheckedChangeListener, itemView: View) :
        RecyclerView.ViewHolder(itemView), Bindable<LayerItem> {

        /**
         * The checkbox is built on its first use in bind, from the item view, the shared listener
         * and this holder.
         */
        private val checkBox: ProductCheckBox by lazy(
            ProductCheckBoxInitializer(
                itemView,
                onCheckedChange,
                this
            )
        )

        /**
         * Holds the most recently bound content. It stays null until bind runs.
         */
        private var item: LayerItem? = null

        init {
            // Ensure product icons in map layer view have the same size
            val icon = itemView.requireViewById<View>(R.id.image_product_icon)
            (icon.layoutParams as ViewGroup.LayoutParams).let {
                // The size is read once when the holder is created, so every recycled row keeps
                // the same icon size.
                itemView.context.resources.getDimensionPixelSize(R.dimen.haf_map_toggle_icon_size)
                    .let { size ->
                        it.width = size
                        it.height = size
                        // Reassigning the params makes the view apply the new width and height.
                        icon.layoutParams = it
                    }
            }
        }

        override fun bind(content: LayerItem) {
            // item is updated before the checkbox properties change.
            item = content
            checkBox.apply {
                productIcon = content.productIcon
                text = content.text
                isChecked = content.isChecked
            }
        }

    }
}
